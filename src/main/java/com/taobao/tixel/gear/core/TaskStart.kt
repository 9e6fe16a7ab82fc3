/*
 * Sets state 1, runs the task in a coroutine and waits for it. It then sets state 4 and notifies
 * failure if a throwable was recorded, or sets state 2 and notifies success otherwise.
 */
package com.taobao.tixel.gear.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun Task<*>.startTask() {
    // running
    this.state = 1
    // The Main dispatcher is used only when the task already counts as finished.
    val coroutineScope = if (Task.isFinished(this@startTask)) CoroutineScope(Dispatchers.Main) else CoroutineScope(Dispatchers.Default)
    val job = coroutineScope.launch {
        this@startTask.run()
    }
    job.join()
    if (this@startTask.fetchThrowable() != null) {
        // failed
        this@startTask.state = 4
        this@startTask.notifyFailed(true)
    } else {
        // succeeded
        this@startTask.state = 2
        this@startTask.notifySucceed(true)
    }
}
