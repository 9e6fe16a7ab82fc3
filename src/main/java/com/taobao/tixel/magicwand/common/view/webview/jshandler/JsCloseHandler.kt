/*
 * Finishes the activity that hosts the calling web view, ignoring action and params and never
 * answering the callback.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object JsCloseHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        // A context that is not an Activity leaves the call with no effect.
        if (callback.webview.context is Activity) {
            (callback.webview.context as Activity).finish()
        }
    }
}
