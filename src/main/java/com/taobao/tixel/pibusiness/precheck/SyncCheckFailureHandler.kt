/*
 * Handles a failed SyncCheckTask request: it logs the error, completes the task with it (or with a
 * generic Throwable when it is null), then resumes the waiting coroutine with true.
 */
package com.taobao.tixel.pibusiness.precheck

import com.taobao.tixel.gear.digest.GearLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SyncCheckFailureHandler(
    private val continuation: Continuation<Boolean>,
    private val task: SyncCheckTask
) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        GearLog.loge(task.tag, "sync task response error:${it?.message}")
        if (it != null) {
            SyncCheckTask.completeWithError(task, it)
        } else {
            SyncCheckTask.completeWithError(task, Throwable("sync task fail"))
        }
        continuation.resume(true)
    }

}
