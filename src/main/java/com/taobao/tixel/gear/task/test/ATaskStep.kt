/*
 * Suspends the step while a new thread runs SleepTwoSecondsTask, then reports success.
 */
package com.taobao.tixel.gear.task.test

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import kotlin.coroutines.suspendCoroutine

class ATaskStep : AbsTaskStep() {
    override suspend fun execute(): Boolean {
        // The resumed Boolean is ignored; execute returns true once the wait ends normally.
        runOnWorkerThread()
        return true
    }

    private suspend fun runOnWorkerThread(): Boolean {
        return suspendCoroutine(
            block = {
                Thread(SleepTwoSecondsTask(it)).start()
            }
        )
    }
}
