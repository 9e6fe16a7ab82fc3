/*
 * Writes each message both to Android's log, at debug or error level, and through TLog.loge under
 * the pi_foundation module name.
 */
package com.taobao.tixel.pifoundation.util

import android.util.Log
import com.taobao.tao.log.TLog

class PiLog {
    companion object Logger{
        @JvmField
        val logger: Logger = this

        @JvmStatic
        fun logd(tag: String, msg: String) {
            Log.d(tag, msg)
            TLog.loge("pi_foundation",tag,  msg)
        }

        fun loge(tag: String, msg: String) {
            Log.e(tag, msg)
            TLog.loge("pi_foundation",tag,  msg)
        }
    }


}
