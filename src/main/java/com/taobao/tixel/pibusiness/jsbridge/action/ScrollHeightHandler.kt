/*
 * Measures the page's content height by running a script in the web view. The script returns the
 * body and document scroll heights as one space-separated string, which ScrollHeightCallback then
 * parses.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView

object ScrollHeightHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        // The bridge's web view must be a QinpaiWebView, otherwise the cast throws.
        requestScrollHeight(callback.dB() as QinpaiWebView)
    }

    /**
     * 请求web内容的总高度
     */
    fun requestScrollHeight(webView: QinpaiWebView?) {
        if (webView == null) {
            return
        }
        // Each height falls back to 0 when its element is missing, so the result always holds two
        // numbers.
        val JAVA_SCRIPT_EVALUATE = """;(function() {
  let bodyScrollHeight = 0;
  let documentScrollHeight = 0;
  if (document.body) {
    bodyScrollHeight = document.body.scrollHeight;
  }
  if (document.documentElement) {
    documentScrollHeight = document.documentElement.scrollHeight;
  }
  return bodyScrollHeight + ' ' + documentScrollHeight;
})();"""
        webView.evaluateJavascript(JAVA_SCRIPT_EVALUATE, ScrollHeightCallback(webView))
    }
}
