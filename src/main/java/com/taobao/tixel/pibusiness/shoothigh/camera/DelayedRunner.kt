/*
 * Repeats a runnable on the main looper at a fixed delay. start posts one RepeatingTask after
 * delayMillis, and each run reposts itself with the same delay while isStarted stays true. stop
 * clears the flag and removes pending posts, and a run that still fires checks the flag and
 * returns without running the task.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread every delayMillis until stopped.
 */
class DelayedRunner {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isStarted = false
    private val task: RepeatingTask = RepeatingTask()
    private var delayMillis = 0L

    fun start(runnable: Runnable?, delayMillis: Long) {
        isStarted = true
        this.delayMillis = delayMillis
        task.setTask(runnable)
        // Removing first keeps a repeated start from queuing a second chain of runs.
        mainHandler.removeCallbacks(task)
        mainHandler.postDelayed(task, this.delayMillis)
    }

    fun stop() {
        isStarted = false
        mainHandler.removeCallbacks(task)
    }

    private inner class RepeatingTask : Runnable {
        private var runnableTask: Runnable? = null
        fun setTask(runnableTask: Runnable?) {
            this.runnableTask = runnableTask
        }

        override fun run() {
            mainHandler.removeCallbacks(task)
            if (!isStarted) {
                return
            }
            runnableTask!!.run()
            mainHandler.postDelayed(this, delayMillis)
        }
    }
}
