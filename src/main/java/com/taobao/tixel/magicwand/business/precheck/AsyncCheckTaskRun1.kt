/*
 * Holds the state of a paused task.run call (a step label plus saved ints and an object) and
 * re-enters task.run with itself when resumed.
 */
package com.taobao.tixel.magicwand.business.precheck

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AsyncCheckTaskRun1(
    private val task: AsyncCheckTask,
    continuation: Continuation<*>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    var label = 0
    var savedInt0: Int = 0
    var savedInt1: Int = 0
    var savedObject: Any? = null
    var result: Any? = null
    override fun invokeSuspend(p0: Result<Any?>): Any? {
        result = p0
        // Sets only the top bit and keeps the lower bits, so label 1 becomes -2147483647.
        label = label or Int.MIN_VALUE
        return task.run(this)
    }

}
