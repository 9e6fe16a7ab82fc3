/*
 * Extracts a URL's file extension from its last path segment, starting at the first dot.
 */
package com.taobao.tixel.gear.digest

import android.net.Uri

class UrlUtils {
    companion object {
        fun getFileExtension(url: String): String {
            val path = Uri.parse(url).lastPathSegment
            if (null == path) {
                return ""
            }
            val idx = path.indexOf(".")
            // For a segment "a.tar.gz" this gives ".tar.gz", and a segment with no dot gives empty
            // text.
            return if (idx >= 0) path.substring(idx) else ""
        }
    }
}
