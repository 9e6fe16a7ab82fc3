/*
 * Entry action that runs JsShootHdVideo.execute with the given context, skipping it when context
 * is null, and always returns true.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShootHdVideo

class EntranceShootCamera : BaseEntrance() {

    override fun onEntry(context: Context?, params: MutableMap<String, String>?): Boolean {
        context?.let {
            JsShootHdVideo.execute(it)
        }
        return true
    }

}
