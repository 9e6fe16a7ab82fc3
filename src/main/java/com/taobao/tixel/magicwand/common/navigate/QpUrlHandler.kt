/*
 * Turns a URL string into navigation: after parsing, host and scheme pick one of two helpers,
 * which either starts an activity or, for the path "/back", finishes the context cast to an
 * Activity. The result is true only when that finish or start call returned without throwing, and
 * a null or empty URL yields false at once.
 */
package com.taobao.tixel.magicwand.common.navigate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.pibusiness.common.navigate.UrlHandler

class QpUrlHandler : UrlHandler {
    override fun handleUri(
        context: Context,
        url: String?,
    ): Boolean {
        var replaceSchemeSuccess: Boolean = false
        if (url.isNullOrEmpty()) {
            return false
        }
        // Uri.parse does not validate, so a missing host or scheme comes back null, which compares
        // unequal below and sends such a URL down the general path.
        var uri: Uri = Uri.parse(url)
        // In-app links are opened by the entrance activity, everything else by the system
        if (uri.host.equals("m.app.example") && uri.scheme.equals("qinpai")) {
            replaceSchemeSuccess = handleInnerUri(context, url)
        } else {
            replaceSchemeSuccess = handleCommonUri(context, url)
        }
        return replaceSchemeSuccess
    }

    private fun handleInnerUri(context: Context, url: String?): Boolean {
        var result: Boolean = false
        try {
            val intUri = Uri.parse(url)
            if (TextUtils.equals(intUri.path, "/back")) {
                (context as Activity).finish()
                result = true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, intUri)
                // The explicit class makes EntranceActivity receive the intent, with the URL as
                // its data, instead of whatever the system would resolve.
                intent.setClass(context, EntranceActivity::class.java)
                context.startActivity(intent)
                result = true
            }
        } catch (e: Exception) {
        }
        return result
    }

    private fun handleCommonUri(context: Context, url: String?): Boolean {
        var result: Boolean = false
        // Failures such as a non-Activity context on "/back", or no activity able to handle the
        // view intent, are swallowed and leave result false.
        try {
            val intUri = Uri.parse(url)
            if (TextUtils.equals(intUri.path, "/back")) {
                (context as Activity).finish()
                result = true
            } else {
                val intent: Intent = Intent(Intent.ACTION_VIEW, intUri)
                context.startActivity(intent)
                result = true
            }
        } catch (e: Exception) {
        }
        return result
    }
}
