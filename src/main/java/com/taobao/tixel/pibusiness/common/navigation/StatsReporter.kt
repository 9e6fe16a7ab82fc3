package com.taobao.tixel.pibusiness.common.navigation

import com.taobao.tixel.pibusiness.common.track.TrackUtils

/**
 * Reports the two ends of the publish flow: the publish page opening with a video, and the flow
 * ending after the publish result.
 */
object StatsReporter {

    @JvmStatic
    fun reportPublish() {
        TrackUtils.sendPageExposureSimple("publish", "publish_start", null)
    }

    @JvmStatic
    fun reportPublishEnd() {
        TrackUtils.sendPageExposureSimple("publish", "publish_end", null)
    }
}
