/*
 * Holds one tab's data for the suggest-title pager: a string resource id for its title, a selected
 * flag and a key string. Every getter and setter first checks the shared static ipChange. When it
 * is set, the read or write is forwarded to it and the backing field is neither read nor written,
 * so values set while forwarding never reach the field.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

import com.android.alibaba.ip.runtime.IpChange

class PageData {
    companion object {
        @JvmStatic
        @Volatile
        var ipChange: IpChange? = null
    }

    /**
     * resId stays 0 until set. SuggestTitlePagerAdapter.setData passes it to
     * ResourceUtil.getString to build the tab title, so it is expected to be a real string
     * resource id.
     */
    var resId = 0
        get() {
            val ipChange1 = ipChange
            return if (ipChange1 != null && ipChange1 is IpChange) {
                (ipChange1.`ipc$dispatch`("4752aa1f", arrayOf<Any?>(this)) as Number).toInt()
            } else field
        }
        set(value) {
            val ipChange1 = ipChange
            if (ipChange1 != null && ipChange1 is IpChange) {
                ipChange1.`ipc$dispatch`("d1275c63", arrayOf<Any?>(this, value))
            } else field = value
        }

    var selected = false
        get() {
            val ipChange1 = ipChange
            return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("f84d441c", arrayOf<Any?>(
                this)) as Boolean else field
        }
        set(selected) {
            val ipChange1 = ipChange
            if (ipChange1 != null && ipChange1 is IpChange) {
                ipChange1.`ipc$dispatch`("a4325830", arrayOf<Any?>(this, selected))
            } else field = selected
        }

    /**
     * key starts as an empty string but may be set to null. The adapter hands it to the rank tab
     * presenter built for this page's position.
     */
    var key: String? = ""
        get() {
            val ipChange1 = ipChange
            return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("16c52370", arrayOf<Any?>(this)) as String? else field
        }
        set(key) {
            val ipChange1 = ipChange
            if (ipChange1 != null && ipChange1 is IpChange) {
                ipChange1.`ipc$dispatch`("b06c2d6e", arrayOf<Any?>(this, key))
            } else field = key
        }
}
