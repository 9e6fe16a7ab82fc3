/*
 * Declares a share dialog that keeps the WindVane web view it was opened for and passes the
 * params, text flag and platform list to SharePlatformDialog.
 */
package com.taobao.tixel.magicwand.business.share

import android.content.Context
import android.taobao.windvane.webview.IWVWebView

/**
 * h5分享对话框
 */
class WebShareDialog(context: Context,
                     private val webview: IWVWebView,
                     params: Map<String, String>,
                     isText: Boolean,
                     list: List<SharePlatform>
) : SharePlatformDialog(context, params, isText, list) {

    fun getWebView(): IWVWebView {
        return webview
    }
}
