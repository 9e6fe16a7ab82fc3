/*
 * A singleton no-argument callback for the task demo whose invocation does nothing.
 */
package com.taobao.tixel.gear.task.test

object QTaskDemoStartAction : () -> Unit {
    override fun invoke() {
    }
}
