/*
 * Opens the top video detail page from a JS bridge call. It reads item_id, icon, title and a
 * nested video list from the JSON params, copies them into a GoodTopVideosInfo and passes that
 * with the web view's context to Navigator.openTopVideoDetail.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.util.ui.ViewUtil

object JsShowTopVideoList : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        Log.d("JsShowTopVideoList", "execute action = " + action + ", params = " + params)
        // Returns before parsing when ViewUtil.isFastClick() reports true, so no page is opened.
        if (ViewUtil.isFastClick()) {
            return
        }
        var jsonObject = JSON.parseObject(params)
        val id = jsonObject.getString("item_id")
        val icon = jsonObject.getString("icon")
        val title = jsonObject.getString("title")
        // The list is encoded twice. params.videoInfo is an object whose result field holds a JSON
        // array as a string, which is parsed again into VideoInfo entries. videoInfo must be
        // present, because getString is called on it directly.
        val videoInfoList =
            JSON.parseArray(jsonObject.getJSONObject("videoInfo").getString("result"), VideoInfo::class.java)
        val topVideosInfo = GoodTopVideosInfo()
        topVideosInfo.id = id
        topVideosInfo.icon = icon
        topVideosInfo.title = title
        topVideosInfo.videoInfoList = videoInfoList
        Navigator.openTopVideoDetail(
            callback.webview.context,
            topVideosInfo
        )
    }
}
