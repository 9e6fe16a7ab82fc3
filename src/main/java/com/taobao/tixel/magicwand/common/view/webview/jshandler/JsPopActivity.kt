package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

object JsPopActivity : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // Only an Activity context is finished; otherwise nothing happens and no callback is sent.
        if (callback.webview.context is Activity) {
            (callback.webview.context as Activity).finish()
        }
    }
}
