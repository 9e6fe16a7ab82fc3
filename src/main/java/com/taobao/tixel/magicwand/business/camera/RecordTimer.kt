/*
 * Runs a task again and again on the main thread at a fixed interval until it is stopped. Both
 * start and run remove any pending post before posting again, so only one repeat is queued at a
 * time.
 */
package com.taobao.tixel.magicwand.business.camera

import android.os.Handler
import android.os.Looper

/**
 * 录制的定时器 定时更新的
 */
class RecordTimer() {

    private var mInterval: Long = 0
    private var mIsStarted = false
    private val mMainHandler: Handler = Handler(Looper.getMainLooper())
    private val mRepeatTask = RepeatTask()


    fun start(task: Runnable?, interval: Long) {
        mIsStarted = true
        mInterval = interval
        mRepeatTask.setTask(task)
        // A restart drops the old schedule. The first run comes one interval later, not at once.
        mMainHandler.removeCallbacks(mRepeatTask)
        mMainHandler.postDelayed(mRepeatTask, mInterval)
    }

    fun stop() {
        mIsStarted = false
        mMainHandler.removeCallbacks(mRepeatTask)
    }

    inner class RepeatTask() : Runnable {
        private var mTask: Runnable? = null
        fun setTask(task: Runnable?) {
            mTask = task
        }

        override fun run() {
            mMainHandler.removeCallbacks(mRepeatTask)
            // A run that was already dispatched when stop was called ends here and does not post
            // again.
            if (!mIsStarted) {
                return
            }
            // The task must be non-null once the timer has started, because it is dereferenced
            // with !!.
            mTask!!.run()
            mMainHandler.postDelayed(mRepeatTask, mInterval)
        }
    }

}
