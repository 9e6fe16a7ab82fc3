/*
 * Sends any entry to EnterShootCutHandler.enterShootCut with the given context, ignores params and
 * always returns true.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

import com.taobao.tixel.magicwand.common.view.webview.jshandler.EnterShootCutHandler

class JsHandlerEntrance : EntranceRoute() {

    override fun route(context: Context, params: Map<String, String>?): Boolean {
        EnterShootCutHandler.enterShootCut(context)
        return true
    }
}
