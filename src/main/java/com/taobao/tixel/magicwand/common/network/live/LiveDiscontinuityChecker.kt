/*
 * Runs after a download to check whether the playlist next to the downloaded file, named
 * origin.m3u8, contains a discontinuity tag, and tracks and logs it if so.
 * LiveHelper.checkM3u8Async runs it through ThreadUtils.execute after LiveDownloadCallback sees a
 * download finish. Missing paths or files end it quietly, and any exception is printed and
 * swallowed.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.io.IoUtils
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

class LiveDiscontinuityChecker(private val m3u8Path: String?, private val liveBean: LiveBean) : Runnable {

    override fun run() {
        try {
            if (m3u8Path == null) {
                return
            }
            // The sibling playlist is found from the path's directory, e.g. "/a/b/index.mp4" gives
            // "/a/b/origin.m3u8", so an mp4 download also gets checked but simply returns when
            // that file is absent.
            val m3u8Origin = File(m3u8Path).parent + File.separator + "origin.m3u8"
            if (!FileUtils2.isFileExist(m3u8Origin)) {
                return
            }

            val txt = IoUtils.toString(File(m3u8Origin))

            // Reports playlists that contain a discontinuity tag
            if (txt.contains("#EXT-X-DISCONTINUITY")) {
                TrackUtils.sendPageExposureSimple("live_edit", "m3u8_discontinuity", mapOf("url" to liveBean.videoUrl))
                BusinessLog.loge("LiveHelper", "m3u8: contains: DISCONTINUITY tag")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
