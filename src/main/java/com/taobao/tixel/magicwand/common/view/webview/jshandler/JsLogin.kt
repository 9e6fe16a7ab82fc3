/*
 * Starts the login flow when the page asks for it, ignores action and params, and never answers
 * the callback.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

object JsLogin : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        Login.login(true)
    }
}
