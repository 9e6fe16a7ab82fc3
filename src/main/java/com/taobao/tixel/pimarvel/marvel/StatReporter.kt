/*
 * Sends each player stat as a tracking event whose only parameter, detail, holds the URL-encoded
 * JSON string.
 */
package com.taobao.tixel.pimarvel.marvel

import com.alibaba.marvel.java.OnStatListener
import com.taobao.tixel.pifoundation.bridge.Tracker2
import java.net.URLEncoder
import java.util.HashMap

internal object StatReporter : OnStatListener {

    override fun onStat(tag: String?, json: String?) {
        val kv = HashMap<String, String>()
        val urlEncode = URLEncoder.encode(json)
        kv["detail"] = urlEncode
        Tracker2.track(params = kv)
    }
}
