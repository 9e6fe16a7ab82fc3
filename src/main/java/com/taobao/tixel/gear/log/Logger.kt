package com.taobao.tixel.gear.log

import com.taobao.tixel.gear.digest.GearLog

/**
 * The gear log under its short name; see [GearLog].
 */
object Logger {

    @JvmStatic
    fun logd(tag: String, msg: String) = GearLog.logd(tag, msg)

    @JvmStatic
    fun loge(tag: String, msg: String) = GearLog.loge(tag, msg)
}
