/*
 * Both logd and loge forward to TLog.loge under one fixed module name, passing the tag and message
 * unchanged.
 */
package com.taobao.tixel.magicwand.common.utils

import com.taobao.tao.log.TLog

class LogUtil {
    companion object{

        fun logd(tag: String, msg: String) {
            TLog.loge("qinpai_business", tag, msg)
        }

        fun loge(tag: String, msg: String) {
            TLog.loge("qinpai_business", tag, msg)
        }
    }
}
