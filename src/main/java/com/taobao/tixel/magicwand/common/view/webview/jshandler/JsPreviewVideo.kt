/*
 * Parses the page's params into a GoodVideoPreviewInfo and copies its video id, generated goods
 * info and source type into Session extras. It records index and live session stats, then opens
 * the shoot-cut video preview with that info.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.preview.shoot.VideoPublicHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session

object JsPreviewVideo : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {

        val info = JSON.parseObject(params, GoodVideoPreviewInfo::class.java)
        // A null parse result skips everything, so nothing opens; the callback is not answered on
        // either path.
        if (null != info) {
            Session.putExtra("sourceLiveHighlightId", info.videoId)
            Session.putExtra("taopai_select_goods", VideoPublicHelper.genGoodsInfo(info))
            Session.putExtra("source_type", info.sourceType)
            Session.putStatExtra("videoitem_id", info.videoId)
            Session.putStatExtra("videoitem_index", info.videoItemIndex)
            Session.putStatExtra("livesession_id", info.livesessionId)
            Session.putStatExtra("livesession_index", info.livesessionIndex)
            // The tab type is stored as the string form of sourceTypeInt.
            Session.putStatExtra("tab_type", info.sourceTypeInt.toString())
            Navigator.openShootCutVideoPreview(callback.webview.context, info)
        }
    }
}
