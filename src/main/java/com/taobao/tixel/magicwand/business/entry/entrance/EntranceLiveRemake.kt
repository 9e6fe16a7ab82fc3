/*
 * Entry action that hands the context to JsShootLiveVideo.execute and reports success, with no
 * parameter checks of its own.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShootLiveVideo

class EntranceLiveRemake : BaseEntrance() {

    override fun onEntry(context: Context, params: MutableMap<String, String>?): Boolean {
        JsShootLiveVideo.execute(context)
        return true
    }

}
