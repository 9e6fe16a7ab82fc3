/*
 * Passes its arguments straight to SharePlatformDialog and also exposes the given WindVane web
 * view as a public property.
 */
package com.taobao.tixel.magicwand.business.share

import android.content.Context
import android.taobao.windvane.webview.IWVWebView

class ShareDialog(
    context: Context,
    val webview: IWVWebView,
    params: Map<String, String>,
    isShareText: Boolean,
    list: List<SharePlatform>
) :
    SharePlatformDialog(context, params, isShareText, list)
