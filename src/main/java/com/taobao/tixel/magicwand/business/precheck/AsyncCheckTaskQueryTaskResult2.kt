/*
 * Callback run when the query request fails. It marks the task as not done and records the error,
 * building a generic Throwable when none is given.
 */
package com.taobao.tixel.magicwand.business.precheck

import com.taobao.tixel.gear.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AsyncCheckTaskQueryTaskResult2(
    private val continuation: Continuation<Boolean>,
    private val task: AsyncCheckTask
) : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        Logger.loge(task.tag(), "query request error:" + it?.message)
        task::setDone.invoke(false)
        it?.run { task::setError.invoke(this) }
            ?: task::setError.invoke(Throwable("query task fail"))
        // Resumes with true on this failure path too, so callers cannot tell success from failure
        // by the value alone.
        continuation.resume(true)
    }
}
