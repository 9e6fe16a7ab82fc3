/*
 * Sets the status bar colour through StatusBarUtil, reading the colour from the JSON params. Any
 * exception is only logged, and the callback never gets an answer.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.graphics.Color

import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.webview.WebViewActivity

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.util.drawable.StatusBarUtil

/**
 * Applies the "color" parameter (hex without '#') to the hosting WebViewActivity.
 */
object SetBgColorHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        try {
            val wView = callback.webview
            val context = wView.context
            // Pages hosted in any other activity return silently, with nothing logged.
            if (context !is WebViewActivity) {
                return
            }
            val jsonObject = JSON.parseObject(params)
            val color = jsonObject.getString("color")
            // "ff0000" becomes "#ff0000" for Color.parseColor, which takes #RRGGBB or #AARRGGBB; a
            // missing colour gives "#null", which throws IllegalArgumentException into the catch.
            StatusBarUtil.setColor(context, Color.parseColor("#$color"))
        } catch (e: Exception) {
            TLog.loge("webview", "JsBridge", "setBgColor error:" + e.message)
        }

    }
}
