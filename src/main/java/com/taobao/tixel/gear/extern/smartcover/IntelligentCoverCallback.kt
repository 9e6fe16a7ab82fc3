/*
 * Bridges a scheduled gear task's completion back to a suspended IntelligentCoverTask: each
 * outcome is stored on that task before the waiting coroutine resumes.
 */
package com.taobao.tixel.gear.extern.smartcover

import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class IntelligentCoverCallback constructor(
  private val continuation: Continuation<Boolean>,
  private val task: IntelligentCoverTask
) : TaskListener<com.brinoro.core.e> {

  override fun onSuccess(task: Task2<com.brinoro.core.e>) {
    this.task.completeWithResult(task.resultJson())
    continuation.resume(true)
  }

  override fun onFailure(task: Task2<com.brinoro.core.e>, e: Throwable?) {
    // Resumes with true on failure too, so callers read the outcome from the task's throwable.
    this.task.failWith(e ?: Throwable("IntelligentCoverTask fail"))
    continuation.resume(true)
  }
}
