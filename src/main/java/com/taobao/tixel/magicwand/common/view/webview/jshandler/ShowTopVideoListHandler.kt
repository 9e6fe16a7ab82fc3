/*
 * Opens the top video detail screen for a product from a web page. It reads item_id, icon and
 * title, plus the video list from videoInfo.result. It packs these into a GoodTopVideosInfo and
 * hands that to Navigator.openTopVideoDetail with the web view's context. The callback never gets
 * an answer.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.util.drawable.ViewUtils2

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object ShowTopVideoListHandler : BridgeAction {
  override fun onExecute(action: String, params: String, callback: h) {
    Log.d("JsShowTopVideoList", "execute action = $action, params = $params")

    // Returns before any parsing when ViewUtils2.isFastClick returns true.
    if (ViewUtils2.isFastClick()) return

    //js传进来的参数
    val jsonObject = JSON.parseObject(params)

    val goodId = jsonObject.getString("item_id")
    val icon = jsonObject.getString("icon")
    val title = jsonObject.getString("title")
    val jsonVideoList = jsonObject.getJSONObject("videoInfo")
    // videoInfo must be present: without it jsonVideoList is null and this line throws, with no
    // catch in this handler.
    val videoList = JSON.parseArray(jsonVideoList.getString("result"), VideoInfo::class.java)

    val topDetailInfo = GoodTopVideosInfo()
    topDetailInfo.id = goodId
    topDetailInfo.icon = icon
    topDetailInfo.title = title
    topDetailInfo.videoInfoList = videoList

    val webView = callback.webview
    Navigator.openTopVideoDetail(
      webView.context,
      topDetailInfo
    )
  }

}
