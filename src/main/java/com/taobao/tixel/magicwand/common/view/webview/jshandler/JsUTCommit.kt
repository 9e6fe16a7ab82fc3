/*
 * Forwards a tracking event from the page to UTHelper. The params string is parsed as JSON and its
 * eventID, event, spmB and spmC fields are read. The optional args object is copied into a string
 * map, and the call then replies with a success that carries no payload.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.ut.UTHelper

/**
 * Js UT日志
 */
object JsUTCommit : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val jsonObject = JSON.parseObject(params)
        val eventID = jsonObject.getIntValue("eventID")
        val event = jsonObject.getString("event")
        val spmB = jsonObject.getString("spmB")
        val spmC = jsonObject.getString("spmC")
        var args: HashMap<String, String>? = null
        val argsObjects = jsonObject.getJSONObject("args")
        val keys = argsObjects?.keys
        // args stays null when the args object is missing or has no keys, so an empty map is never
        // passed on.
        if (keys != null && keys.isNotEmpty() ) {
            args = kotlin.collections.HashMap(keys.size)
            for (key in keys) {
                val value = argsObjects.getString(key)
                args[key] = value
            }
        }
        UTHelper.statCommonEvent(eventID, event, spmB, spmC, args)
        callback.success()
    }
}
