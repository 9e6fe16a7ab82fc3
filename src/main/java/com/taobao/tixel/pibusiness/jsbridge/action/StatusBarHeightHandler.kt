/*
 * Answers the page with the status bar height, read through ViewUtils from the application context
 * and passed to the callback's aL as a JSON string of the form {"value": height}.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.style.ViewUtils

object StatusBarHeightHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        val result = JSONObject()
        result["value"] = ViewUtils.getStatusBarHeight(AppHolder.context)
        callback.aL(result.toJSONString())
    }
}
