/*
 * Works on URL strings without parsing them. One helper encodes a value, one appends query pairs,
 * and one adds fixed web-view flags.
 */
package com.taobao.tixel.magicwand.common.utils

import android.text.TextUtils
import java.net.URLEncoder

object UrlUtils {
    @JvmStatic
    fun encodeUrl(str: String): String {
        var str = str
        // Empty input comes back unchanged. Otherwise spaces are deleted rather than encoded, so
        // "a b&c" becomes "ab%26c".
        if (!TextUtils.isEmpty(str)) {
            //编码前先去除空格
            str = URLEncoder.encode(str.replace(" ", ""))
        }
        return str
    }

    @JvmStatic
    fun appendQueryParams(url: String?, paramsMap: Map<String, String>?): String? {
        var url = url
        if (url != null && paramsMap != null) {
            val sb = StringBuffer()
            sb.append(url)
            // Each pair is added with a leading & and no encoding, and no ? is inserted. The url
            // must already hold a query: "x?a=1" with b=2 gives "x?a=1&b=2".
            for (key in paramsMap.keys) {
                sb.append("&$key=" + paramsMap[key])
            }
            url = sb.toString()
        }
        return url
    }

    fun appendWebViewParams(url: String, isUseSysWebView:Boolean = false): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        var result = url
        if (url.startsWith("//")) {
            result  = "https:" + url
        }

        val query = "?"
        val param = "no_title=true&forbit_scheme=taobao-tbopen"
        result += if (result.contains(query)) "&$param" else "$query$param"
        return if (isUseSysWebView) "$result&use_system_core=true" else result
    }

}
