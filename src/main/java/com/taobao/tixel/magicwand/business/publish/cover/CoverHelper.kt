/*
 * Decides, from a configured maximum duration in seconds, whether the video at a path qualifies
 * for a smart cover.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil
import com.taobao.tixel.magicwand.common.orange.OrangeHelper

object CoverHelper {
    fun shouldSmartCover(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val duration = OrangeHelper.getSmartCoverMaxDurationS()
        // A negative limit accepts any length and skips reading the video, while zero accepts
        // none; otherwise the duration divided by 1000 must not exceed the limit.
        return duration < 0 ||
                (duration != 0 &&
                        (VideoRetrieveUtil.getVideoDuration(path) / 1000) <= duration)
    }
}
