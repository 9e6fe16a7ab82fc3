/*
 * Answers a bridge call with the status bar height, read with the application context, put into
 * JSON under the key value and sent through the callback's success.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.accs.utl.JsonUtility.JsonObjectBuilder
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.ui.StatusBarUtil

/**
 * Js 获取设备状态栏高度
 */
object JsDeviceGetStatusBarHeight: IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val jsonObject = JsonObjectBuilder().apply {
            put("value", StatusBarUtil.getStatusBarHeight(MagicWandApplication.getContext()))
        }.build()
        callback.success(jsonObject.toString())
    }
}
