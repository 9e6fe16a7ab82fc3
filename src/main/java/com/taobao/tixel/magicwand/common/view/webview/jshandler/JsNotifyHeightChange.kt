/*
 * Measures the page's content height inside the page and hands it to the web view's listener. A
 * bridge call passes in its own web view, JS_HEIGHT runs there and returns the body and document
 * scroll heights joined by one space, and the result callback parses them back into two integers.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView

/**
 * Js 通知高度发生了改变
 */
object JsNotifyHeightChange: IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        getWebViewHeight(callback.webview as QinpaiWebView)
    }

    fun getWebViewHeight(webView: QinpaiWebView?) {
        if (webView == null) {
            return
        }
        webView.evaluateJavascript(JS_HEIGHT) {
            if (TextUtils.isEmpty(it)) {
                return@evaluateJavascript
            }
            // The script result comes back as a quoted string, so the quotes are stripped; for
            // example "1200 980" becomes 1200 980, which splits into 1200 and 980.
            val result = it.replace("\"", "")
            val sizes = result.split(" ".toRegex())
            // The listener is skipped unless there are exactly two parts and both are plain
            // digits.
            if (sizes.size == 2 && TextUtils.isDigitsOnly(sizes[0]) && TextUtils.isDigitsOnly(sizes[1])) {
                webView.webViewJSCallBack?.onGetWebViewContentHeight(sizes[0].toInt(), sizes[1].toInt())
            }
        }
    }

    private const val JS_HEIGHT = """;(function() {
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
}
