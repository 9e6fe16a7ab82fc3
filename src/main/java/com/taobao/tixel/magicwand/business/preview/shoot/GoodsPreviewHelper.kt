/*
 * Entry points from the shoot preview into publishing. openPublish shows an export dialog wired to
 * ShootPublishActions. openWithResolution reads the video's resolution asynchronously and lets
 * ResolutionCallback continue. The two JSON builders produce the one-element goods array that the
 * export step stores in the session.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper

object GoodsPreviewHelper {

    fun openPublish(context: Context, videoPath: String, info: GoodVideoPreviewInfo) {
        // An empty or null path shows no dialog.
        if (TextUtils.isEmpty(videoPath)) {
            return
        }
        DialogFactory.showExportDialog(context, ShootPublishActions(context, videoPath, info))
    }

    fun openWithResolution(context: Context, filePath: String, info: GoodVideoPreviewInfo, from: Int) {
        BoxLayoutHelper.loadMediaInfoAsync(filePath, ResolutionCallback(context, info, filePath, from))
    }

    /**
     * Builds an array holding one object with itemId, picUrl and title keys, taking the three
     * values directly.
     */
    fun buildGoodsJsonFromFields(itemId: String, picUrl: String, title: String): String {
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        jsonObject["itemId"] = itemId
        jsonObject["picUrl"] = picUrl
        jsonObject["title"] = title
        jsonArray.add(jsonObject)
        return jsonArray.toJSONString()
    }

    /**
     * Builds the same one-object array, filled from the preview info's goods id, icon URL and
     * title.
     */
    fun buildGoodsJson(preview: GoodVideoPreviewInfo): String {
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        jsonObject["itemId"] = preview.goodsId
        jsonObject["picUrl"] = preview.goodsIconUrl
        jsonObject["title"] = preview.goodsTitle
        jsonArray.add(jsonObject)
        return jsonArray.toJSONString()
    }
}
