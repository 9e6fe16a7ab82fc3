/*
 * Sets the status bar color of the hosting WebViewActivity from the "color" field of params, given
 * as hex digits without a leading '#'. Other hosts are ignored, and parse errors are logged rather
 * than reported to the page.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.graphics.Color
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.magicwand.business.webview.WebViewActivity
import com.taobao.tixel.util.ui.StatusBarUtil

object JsSetBackgroundColor : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        try {
            val context = callback.webview.context
            // Any host other than WebViewActivity returns silently.
            val activity = context as? WebViewActivity ?: return
            val jsonObject = JSON.parseObject(params);
            val colorStr = jsonObject.getString("color")
            // '#' is prepended, so "FF0000" becomes "#FF0000"; a missing or malformed value makes
            // parseColor throw, which the catch below logs.
            StatusBarUtil.setStatusBarColor(activity, Color.parseColor("#$colorStr"))
        } catch (e: Exception) {
            TLog.loge("webview", "JsBridge", "setBgColor error:" + e.message);
        }
    }

}
