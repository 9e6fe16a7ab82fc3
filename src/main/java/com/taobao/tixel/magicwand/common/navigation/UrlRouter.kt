/*
 * Routes a URL by scheme and host. The app's own "qinpai" links to m.app.example open
 * EntranceActivity with the URI as data, and all other links go to an implicit VIEW intent. In
 * both branches the path "/back" finishes the current activity instead. The return value tells the
 * caller whether the link was handled.
 */
package com.taobao.tixel.magicwand.common.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.pibusiness.common.navigation.PermissionChecker2

/**
 * 按scheme和host分发链接的路由
 */
class UrlRouter : PermissionChecker2 {
    /**
     * A null or empty URL is not handled.
     */
    override fun check(context: Context, url: String?): Boolean {
        url ?: return false
        if (url.isEmpty()) return false
        val uri = Uri.parse(url)
        // Both host and scheme must match; any other combination takes the external branch.
        return if (uri.host == "m.app.example" && uri.scheme == "qinpai") {
            //内链
            openQinpaiUri(context, url)
        } else {
            //外链或其他链接
            openExternalUri(context, url)
        }
    }

    private fun openQinpaiUri(context: Context, url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            // This needs an Activity context. Any other context throws on the cast, which is
            // caught and reported as false.
            if (TextUtils.equals(uri.path, "/back")) {
                (context as Activity).finish()
                true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // An explicit component means EntranceActivity gets the link even if other apps
                // could handle it.
                intent.setClass(context, EntranceActivity::class.java)
                context.startActivity(intent)
                true
            }
        } catch (ignore: Exception) {
            false
        }
    }

    private fun openExternalUri(context: Context, url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            if (TextUtils.equals(uri.path, "/back")) {
                (context as Activity).finish()
                true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // If no app can handle the URI, startActivity throws, and the catch turns this
                // into false.
                context.startActivity(intent)
                true
            }
        } catch (ignore: Exception) {
            false
        }
    }
}
