/*
 * Runs the wrapped Runnable on the main thread 500 ms after schedule(). Calls made while a run is
 * pending add nothing, so a burst of calls yields one run.
 */
package com.taobao.tixel.pibusiness.edit.editor

import android.os.Handler
import android.os.Looper
import android.os.Message

class DebouncedRunnable constructor(private val runnable: Runnable) {
    private val token: Int = hashCode()
    private val handler: InnerHandler = InnerHandler(this, Looper.getMainLooper())

    fun schedule() {
        // Only the first call in a window posts a message; later calls never push the delay back.
        if (!handler.hasMessages(token)) {
            handler.sendEmptyMessageDelayed(token, 500L)
        }
    }

    private class InnerHandler constructor(private val runnable: DebouncedRunnable,
                                           looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (runnable.token == msg.what) {
                runnable.runnable.run()
            }
        }
    }
}
