/*
 * Adapts Gear's StatReporter interface to the app's tracking. Each stat call passes its arguments
 * unchanged to a TrackUtils send method, and setCommonParam stores the pair in QPSession. Null
 * arguments are passed through as they arrive.
 */
package com.taobao.tixel.pibusiness.startup

import com.taobao.tixel.gear.base.stat.StatReporter
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.QPSession

internal class GearMonitorCallback : StatReporter {
    override fun statPageView(
        pageName: String?,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        arg4: String?,
        args: Map<String, String>?
    ) {
        TrackUtils.sendExposureEvent(pageName, arg1, arg2, arg3, arg4, args)
    }

    override fun statExpose(pageName: String?, arg1: String?, arg2: String?, args: Map<String, String>?) {
        TrackUtils.sendPageClick(pageName, arg1, arg2, args)
    }

    override fun statClick(pageName: String?, arg1: String?, arg2: String?, args: Map<String, String>?) {
        TrackUtils.sendPageExposure(pageName, arg1, arg2, args)
    }

    /**
     * Common parameters go to QPSession rather than to TrackUtils.
     */
    override fun setCommonParam(key: String, value: String) {
        QPSession.putParam(key, value)
    }
}
