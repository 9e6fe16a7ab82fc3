package com.taobao.tixel.magicwand.common.view.webview

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext

/**
 * The native object behind the page's bridge names (QPPageEvent, QPUTEvent, QPAccountEvent...):
 * each call goes to the handler JsBridgeEventDispatcher holds for its action; false when none.
 */
class JsObject : WVApiPlugin() {
    override fun execute(action: String, params: String, callback: WVCallBackContext): Boolean {
        return JsBridgeEventDispatcher.handle(action, params, callback)
    }
}
