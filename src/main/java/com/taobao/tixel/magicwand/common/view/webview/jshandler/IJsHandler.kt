/*
 * Contract for a bridge call handler that replies through the WindVane callback.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext

interface IJsHandler{
    fun onExecute(action: String, params: String, callback: WVCallBackContext)
}
