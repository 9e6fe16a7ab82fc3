/*
 * Parses the string produced by the scroll-height script and forwards the two heights to the web
 * view's JS callback. Text of any other shape is ignored.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.text.TextUtils
import android.webkit.ValueCallback
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView

/**
 * 计算web内容的总高度的回调
 */
class ScrollHeightCallback<T>(private val webView: QinpaiWebView) : ValueCallback<T> {
    /**
     * Quotes are stripped and the text is split on single spaces, so "1200 1350" gives 1200 and
     * 1350. Exactly two digit-only parts are required, so "1200.5 1350" or a doubled space sends
     * nothing.
     */
    fun parseScrollHeight(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }

        // 分隔高度数字，并检查结果
        val splitHeightNumber = content.replace("\"", "")
        var heightNumberArray = splitHeightNumber.split(Regex(" "))
        if (heightNumberArray.size == 2
            && TextUtils.isDigitsOnly(heightNumberArray[0])
            && TextUtils.isDigitsOnly(
                heightNumberArray[1]
            )
        ) {
            // 通知 body 与 document 的滚动高度
            webView.webViewJSCallBack?.onSizeChanged(Integer.parseInt(heightNumberArray[0])
                , Integer.parseInt(heightNumberArray[1]))
        }
    }

    override fun onReceiveValue(value: T) {
        // Assumes T is String; the cast throws if another type arrives.
        parseScrollHeight(value as String)
    }
}
