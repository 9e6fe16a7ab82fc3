/*
 * Runs a task again and again on the main thread. schedule posts it after the delay, and each run
 * posts itself again with the same delay until stop clears the started flag and removes pending
 * posts.
 */
package com.taobao.tixel.magicwand.business.camera

import android.os.Handler
import android.os.Looper

class DelayedRunner {
    private var delayMillis: Long = 0
    private val delayedTask = DelayedTask()
    private val mMainHandler: Handler = Handler(Looper.getMainLooper())
    private var mIsStarted = false

    /**
     * Calling schedule again replaces the task and delay and restarts the countdown, since any
     * pending post is removed first.
     */
    fun schedule(task: Runnable?, delay: Long) {
        mIsStarted = true
        delayMillis = delay
        delayedTask.setTask(task)
        mMainHandler.removeCallbacks(delayedTask)
        mMainHandler.postDelayed(delayedTask, delayMillis)
    }

    fun stop() {
        mIsStarted = false
        mMainHandler.removeCallbacks(delayedTask)
    }

    private inner class DelayedTask : Runnable {
        private var mTask: Runnable? = null

        fun setTask(task: Runnable?) {
            this.mTask = task
        }

        override fun run() {
            mMainHandler.removeCallbacks(delayedTask)
            // A stop that comes between the post and the run ends the loop here.
            if (!mIsStarted) return
            mTask!!.run()
            mMainHandler.postDelayed(delayedTask, delayMillis)
        }
    }
}
