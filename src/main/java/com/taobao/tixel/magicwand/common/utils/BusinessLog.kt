/*
 * Sends business log messages to TLog under one fixed module tag, with the caller's tag passed as
 * the sub-tag.
 */
package com.taobao.tixel.magicwand.common.utils

import com.taobao.tao.log.TLog

class BusinessLog {
    companion object {
        private const val TAG = "qinpai_business"
        fun logd(tag: String, msg:String) {
            TLog.loge(TAG, tag, msg)
        }
        fun loge(tag: String, msg:String) {
            TLog.loge(TAG, tag, msg)
        }
    }
}
