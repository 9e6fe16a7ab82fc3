/*
 * Helpers for building and transforming URL strings: encoding and decoding single values,
 * appending one query parameter, and adding fixed page flags to a link. Each function works only
 * on its arguments and keeps no state.
 */
package com.taobao.tixel.pibusiness.common.utils

import android.net.Uri
import android.text.TextUtils
import java.net.URLDecoder
import java.net.URLEncoder

object UrlUtils {

    /**
     * Strips spaces and URL-encodes the parameter.
     */
    @JvmStatic
    fun encodeUrlParam(str: String): String? {
        var str: String = str
        // An empty input is returned as is. Single-argument URLEncoder.encode uses the platform
        // default charset and turns "a b&c" into "ab%26c".
        if (!TextUtils.isEmpty(str)) {
            str = str.replace(" ", "")
            str = URLEncoder.encode(str)
            return str
        }
        return str
    }

    /**
     * decode url
     */
    @JvmStatic
    fun decode(originUrl: String?): String? {
        var url: String? = null
        // Null or empty input returns null. The decoder also turns '+' into a space.
        if (!TextUtils.isEmpty(originUrl)) {
            url = URLDecoder.decode(originUrl)
        }
        return url
    }

    fun appendQueryParam(url: String, paramName: String, paramValue: String): String {
        val uri = Uri.parse(url)
        var q = uri.query
        q = if (q == null) {
            "$paramName=$paramValue"
        } else {
            "$q&$paramName=$paramValue"
        }
        return uri.scheme + "://" + uri.host + uri.path + "?" + q
    }

    fun addNoTitleParams(
        url: String,
        useSystemCore: Boolean = false
    ): String {
        var url = url
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        if (url.startsWith("//")) {
            url = "https:$url"
        }

        return if (url.contains("?")) {
            url + "&no_title=true&forbit_scheme=taobao-tbopen" + if (useSystemCore) {
                "&use_system_core=true"
            } else {
                ""
            }
        } else {
            url + "?no_title=true&forbit_scheme=taobao-tbopen" + if (useSystemCore) {
                "&use_system_core=true"
            } else {
                ""
            }
        }
    }

}
