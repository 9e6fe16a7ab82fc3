/*
 * Callback run when the query request returns text. It hands the text to task.parseResult. If
 * parsing throws, it logs the error, records it on the task and marks the task as not done.
 */
package com.taobao.tixel.magicwand.business.precheck

import android.util.Log
import com.taobao.tixel.gear.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AsyncCheckTaskQueryTaskResult1(
    private val continuation: Continuation<Boolean>,
    private val task: AsyncCheckTask
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        Log.d(task.tag(), "submit success = $continuation")
        try {
            task::parseResult.invoke(p1)
        } catch (t: Throwable) {
            Logger.loge(task.tag(), "query parse error:" + t.message)
            task::setError.invoke(t)
            task::setDone.invoke(false)
        }
        // Resumes with true even after a parse failure, so the waiting code must read the task's
        // error and done state to learn the outcome.
        continuation.resume(true)
    }
}
