package com.taobao.tixel.magicwand.base

import com.android.alibaba.ip.runtime.IpChange

/**
 * Without ipChange, the tag is the class name cut to MAX_COUNT characters, so tags stay a bounded
 * length.
 */
val Any.TAG: String
    get() {
        val ipChange =
            ipChange
        return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
            "d2cb1979",
            arrayOf<Any>(this)
        ) as String else if (!javaClass.isAnonymousClass) {
            val tag = javaClass.simpleName
            val maxLength = MAX_COUNT
            if (tag.length > maxLength) tag.substring(0, maxLength) else tag
        } else {
            val tag = javaClass.name
            val maxLength = MAX_COUNT
            // This keeps the last MAX_COUNT characters, because the end of the name is what tells
            // anonymous classes apart. For example, a 60-character name keeps characters 10 to 59.
            if (tag.length > maxLength) tag.substring(tag.length - maxLength, tag.length) else tag
        }
    }

/**
 * 当且仅当 filter 中的 entry 全部能在当前 [Map] 中找到相同的 key 和 value 时，match 方法才会返回 true，否则返回 false
 * （即：相同的 key 必须对应相同的 value）
 * 例如当前 Map 为 {k1: v1, k2: v2, k3: v3}：
 * filter 为 {k1: v1, k2: v2} 时返回 true
 * 以下 filter 返回 false：
 *      {k1: v23, k2: v2}
 *      {k1: v1, k34: v24}
 */
fun <K, V> Map<K, V>.match(filter: Map<K, V>): Boolean {

    val ipChange =
        ipChange
    if (ipChange != null && ipChange is IpChange) {
        return ipChange.`ipc$dispatch`(
            "c3122c30",
            arrayOf<Any>(this, filter)
        ) as Boolean
    }

    // An empty filter always matches. A key missing from this map reads as null, so a filter entry
    // whose value is null also matches an absent key.
    var matches = true
    if (filter.isNotEmpty()) {
        for ((key, value) in filter) {
            val expectValue = this[key]
            // find the same key and value
            if (expectValue != value) {
                matches = false
                break
            }
        }
    }
    return matches
}

/**
 * Upper bound on the length of TAG.
 */
const val MAX_COUNT = 50


@Volatile
@Transient
private var ipChange : IpChange? = null
