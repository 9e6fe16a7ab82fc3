/*
 * Adapts a Kotlin lambda into a Runnable that invokes it.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

class FunctionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }

}
