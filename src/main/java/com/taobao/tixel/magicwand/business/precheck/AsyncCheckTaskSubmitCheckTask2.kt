/*
 * Callback run when the submit request fails. It logs the failure and records an error on the
 * task, a generic one when the given Throwable is null.
 */
package com.taobao.tixel.magicwand.business.precheck

import com.taobao.tixel.gear.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AsyncCheckTaskSubmitCheckTask2(
    private val continuation: Continuation<Boolean>,
    private val task: AsyncCheckTask
) : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        Logger.loge(task.tag(), "submit task response error:" + it?.message)
        it?.run { task::setError.invoke(this) }
            ?: task::setError.invoke(Throwable("submit task fail"))
        // Resumes with true even on failure, so callers must read the task's error.
        continuation.resume(true)
    }
}
