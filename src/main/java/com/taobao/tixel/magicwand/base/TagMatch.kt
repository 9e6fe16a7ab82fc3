package com.taobao.tixel.magicwand.base

fun tagOf(target: Any): String {
    var tag: String
    // Anonymous classes have an empty simple name, so the full name is used, keeping its last 50
    // characters.
    if (target::class.java.isAnonymousClass) {
        tag = target::class.java.name
        if (tag.length > 50) {
            tag = tag.substring(tag.length - 50, tag.length)
        }
    } else {
        tag = target::class.java.simpleName
        if (tag.length > 50) {
            tag = tag.substring(0, 50)
        }
    }
    return tag
}

fun <K,V> matches(target: Map<K,V>, filter: Map<K,V>): Boolean {
    if (filter.isEmpty()) return true
    // A key missing from target matches a null filter value.
    for ((k,v) in filter) {
        if (target[k] != v) return false
    }
    return true
}

/** The log tag of this object, as [tagOf]. */
@JvmName("receiverTagOf")
fun Any.tagOf(): String = tagOf(this)

/** The log tag of target, as its [TAG]. */
fun getTAG(target: Any): String = target.TAG
