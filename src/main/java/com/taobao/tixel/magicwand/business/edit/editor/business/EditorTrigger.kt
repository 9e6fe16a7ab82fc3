/*
 * Debounces a runnable on the main thread. The first trigger schedules it 5000 ms later, and
 * triggers made while that message is pending do nothing. As a result, the runnable runs once per
 * burst of triggers, five seconds after the burst starts.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.android.alibaba.ip.runtime.IpChange

class EditorTrigger(private val runnable: Runnable) {
    companion object {
        @JvmField
        @Transient
        var `$ipChange`: IpChange? = null
    }

    /**
     * The message code is this instance's hash; handleMessage ignores any message with another
     * what.
     */
    private val msgWhat = hashCode()

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            val ipChange = `$ipChange`
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("282a8c19", arrayOf<Any?>(this, msg))
                return
            }

            if (msg?.what == msgWhat) {
                runnable.run()
            }
        }
    }

    fun trigger() {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("d7573e3f", arrayOf<Any>(this))
            return
        }

        if (!mHandler.hasMessages(msgWhat)) {
            mHandler.sendEmptyMessageDelayed(msgWhat, 5000)
        }
    }
}
