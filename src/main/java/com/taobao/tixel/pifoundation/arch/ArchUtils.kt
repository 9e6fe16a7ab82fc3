package com.taobao.tixel.pifoundation.arch

/**
 * Log tag for an object: its class's simple name, or "null".
 */
fun buildTag(obj: Any?): String {
    return obj?.javaClass?.simpleName ?: "null"
}

/**
 * Log tag for the receiver; see [buildTag].
 */
@JvmName("buildTagOf")
fun Any.buildTag(): String = buildTag(this)

/**
 * True for a non-null text with at least one character.
 */
fun CharSequence?.isNotEmpty(): Boolean = this != null && this.length > 0
