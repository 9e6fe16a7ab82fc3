/*
 * Builds URL strings: it appends query pairs to a base, strips spaces and URL-encodes text, and
 * adapts a link for the in-app H5 container.
 */
package com.taobao.tixel.magicwand.common.utils

import android.text.TextUtils
import java.net.URLEncoder

object UrlHelper {

    @JvmStatic
    fun getAbsoluteUrl(rootUrl: String?, params: Map<String, String>?): String? {
        // If either argument is null, rootUrl is returned as is; otherwise each pair is appended
        // raw after a leading '&', so rootUrl "a?x=1" with {b=2} gives "a?x=1&b=2".
        if (rootUrl == null || params == null) return rootUrl

        val account = StringBuffer()
        account.append(rootUrl)

        for (key in params.keys) {
            account.append("&$key=${params[key]}")

        }

        return account.toString()
    }

    @JvmStatic
    fun trimAndEncode(str: String): String {
        var encodeStr = str
        // Empty input comes back unchanged; otherwise only space characters are removed before
        // encoding.
        if (!TextUtils.isEmpty(str)) {
            encodeStr = URLEncoder.encode(str.replace(" ", ""))
        }
        return encodeStr
    }

    /**
     * 淘宝内嵌h5处理
     * @param url h5链接
     * @param useSystemCore 是否系统内核,默认false
     */
    fun getTaobaoH5Url(url: String, useSystemCore: Boolean = false): String {
        if (TextUtils.isEmpty(url)) return ""
        var newUrl = url
        newUrl = if (newUrl.startsWith("//")) "https:$newUrl" else newUrl
        newUrl = if (newUrl.contains("?")) {
            //本来就有参数
            "$newUrl&no_title=true&forbit_scheme=taobao-tbopen"
        } else {
            "$newUrl?no_title=true&forbit_scheme=taobao-tbopen"
        }
        if (useSystemCore) {
            newUrl += "&use_system_core=true"
        }
        return newUrl
    }
}
