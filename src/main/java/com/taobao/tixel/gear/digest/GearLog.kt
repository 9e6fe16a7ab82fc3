/*
 * Writes each message to Logcat and to TLog under "gear", and both methods use TLog's error level.
 */
package com.taobao.tixel.gear.digest

import android.util.Log
import com.taobao.tao.log.TLog

class GearLog {
    companion object {
        fun logd(tag: String, msg: String) {
            Log.d(tag, msg)
            TLog.loge("gear", tag, msg)
        }

        fun loge(tag: String, msg: String) {
            Log.e(tag, msg)
            TLog.loge("gear", tag, msg)
        }

    }
}
