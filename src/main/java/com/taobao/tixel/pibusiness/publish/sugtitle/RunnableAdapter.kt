/*
 * Wraps a Kotlin lambda as a Runnable for APIs that take one.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

internal class RunnableAdapter(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
