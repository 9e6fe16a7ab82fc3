/*
 * Handles a failed submit request by logging the error, reporting it on the task, and resuming the
 * waiting coroutine.
 */
package com.taobao.tixel.pibusiness.scriptgen

import com.taobao.tixel.gear.digest.GearLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SubmitErrorCallback(val continuation: Continuation<Boolean>, val task:ScriptGenVideoTask)
    : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        GearLog.loge("ScriptGenVideoTask","submit response error:" + it?.message)
        if (it != null) {
            ScriptGenVideoTask.reportError(this.task, it)
        } else {
            ScriptGenVideoTask.reportError(this.task, Throwable("submit fail"))
        }
        // The resumed value is true on this failure path as well; the error reaches the task only
        // through reportError.
        continuation.resume(true)
    }
}
