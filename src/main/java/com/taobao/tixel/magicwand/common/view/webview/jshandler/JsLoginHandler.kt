/*
 * Starts a login through Login.login(true), ignoring action and params and sending nothing back
 * through the callback.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import com.taobao.login4android.Login
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object JsLoginHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        Login.login(true)
    }
}
