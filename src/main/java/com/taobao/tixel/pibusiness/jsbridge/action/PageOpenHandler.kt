/*
 * Opens a URL taken from the page's JSON params in the app's web view. openWindow appends
 * no_title=true and openMiniUgc appends no_title=false before calling Navigator.openWebView.
 * Unparsable params or a missing url open nothing, and the callback is not answered on any path.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.navigation.Navigator

object PageOpenHandler : BridgeAction {
    /**
     * Uses & when the string already contains a ?, and otherwise starts the query with ?. The
     * value is not encoded; for example, a/b?x=1 becomes a/b?x=1&no_title=true.
     */
    private fun String.appendQueryParam(key: String, value: String): String {
        if (this.contains("?")) {
            return "$this&$key=$value"
        } else {
            return "$this?$key=$value"
        }
    }

    override fun onExecute(action: String, params: String, callback: h) {
        with(callback.dB()) {
            val context = this.context
            val json = try {
                JSON.parseObject(params)
            } catch (e: Throwable) {
                null
            }
            when (action) {
                "openWindow" -> {
                    json?.getString("url")
                        ?.appendQueryParam("no_title", "true")
                        ?.let {
                            // A URL starting with this agreement page prefix makes onExecute
                            // return without opening anything. The check runs after no_title is
                            // appended, which does not affect a prefix match.
                            if (it.startsWith("https://terms.cdn.example/legal-agreement/terms/suit_bu1_other/suit_bu1_other202009291248_69485.html")) {
                                return
                            }
                            it
                        }?.let {
                            Navigator.openWebView(context, it)
                        }
                }
                "openMiniUgc" -> {
                    json?.getString("url")
                        ?.appendQueryParam("no_title", "false")
                        ?.let {
                            Navigator.openWebView(context, it)
                        }
                }
                else -> {
                }
            }
        }
    }
}
