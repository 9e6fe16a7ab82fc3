package com.taobao.tixel.gear.digest

import android.net.Uri

class UrlUtils {
    companion object {
        fun getFileExtension(url: String): String {
            var path = Uri.parse(url).lastPathSegment
            if (null == path) {
                return ""
            }
            // The first dot wins and is kept: "a.tar.gz" gives ".tar.gz", not ".gz".
            val idx = path.indexOf(".")
            if (idx >= 0) {
                path = path.substring(idx)
            }
            return if (idx >= 0) path else ""
        }
    }
}
