/*
 * Opens NewMultiAccountActivity from a JS bridge call when the login session is valid, and
 * otherwise starts Login.login(true). Action and params are not read.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Intent
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

object JsSwitchAccount : IJsHandler {
    override public fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        if (Login.checkSessionValid()) {
            // The cast requires the web view's context to be an Activity.
            val activity = callback.webview.context as Activity
            val intent = Intent(activity, NewMultiAccountActivity::class.java)
            activity.startActivity(intent)
        } else {
            Login.login(true)
        }
    }
}
