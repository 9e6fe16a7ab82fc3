/*
 * Maps the params JSON onto a GoodVideoPreviewInfo, copies its video id, goods, source type and
 * item and live session indexes into QPSession extras and params, and opens the shoot-cut video
 * preview with that same object. Nothing is sent back through the callback.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.preview.shoot.GoodsPreviewHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession

object JsPreviewVideoHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        // A null result makes the let below skip every write and the navigation; malformed JSON
        // throws out of onExecute, since nothing here catches it.
        val previewInfo: GoodVideoPreviewInfo? = JSON.parseObject(params, GoodVideoPreviewInfo::class.java)
        previewInfo?.let {
            QPSession.putExtra("sourceLiveHighlightId", previewInfo.videoId)
            // The goods JSON is built from the whole info object by GoodsPreviewHelper rather than
            // from one field.
            QPSession.putExtra("taopai_select_goods", GoodsPreviewHelper.buildGoodsJson(previewInfo))
            QPSession.putExtra("source_type", previewInfo.sourceType)
            QPSession.putParam("videoitem_id", previewInfo.videoId)
            QPSession.putParam("videoitem_index", previewInfo.videoItemIndex)
            QPSession.putParam("livesession_id", previewInfo.livesessionId)
            QPSession.putParam("livesession_index", previewInfo.livesessionIndex)
            // tab_type is stored as the decimal string of the int source type; a sourceTypeInt of
            // 2 is stored as "2".
            QPSession.putParam("tab_type", previewInfo.sourceTypeInt.toString())
            val context = callback.webview.context
            Navigator.openShootCutVideoPreview(context, previewInfo)
        }
    }
}
