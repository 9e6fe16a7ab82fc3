/*
 * Probes a media file's width, height and rotation: a video through MediaMetadataRetriever,
 * anything else through ImageUtils2. The raw values go to the box when there is one and to
 * QPSession extras, and then a ResolutionCallbackTask is posted to report the rotation-adjusted
 * size. Any exception is printed and ends the run, so the steps after the failure, including the
 * listener callback, are skipped.
 */
package com.taobao.tixel.pimarvel.marvel

import android.media.MediaMetadataRetriever
import com.taobao.tixel.pimarvel.util.VideoSizeUtil
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.ResolutionListener

internal class MediaInfoTask(
    val path: String?,
    val target: MarvelBox?,
    val resolutionListener: ResolutionListener?
) : Runnable {
    override fun run() {
        var width = 0
        var height = 0
        // Stays 0 for images, because only the video branch reads a rotation.
        var rotation = 0
        try {
            if (VideoUtils.isVideo(path)) {
                val mmr = MediaMetadataRetriever()
                try {
                    // release runs in the finally block even when setDataSource throws. That
                    // exception then reaches the outer catch.
                    mmr.setDataSource(path)
                    width = VideoSizeUtil.getInteger(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    height = VideoSizeUtil.getInteger(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    rotation = VideoSizeUtil.getInteger(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                } finally {
                    mmr.release()
                }
            } else {
                val size = ImageUtils2.getImageSize(path)
                width = size[0]
                height = size[1]
            }
            // The box receives the unrotated values. Only the listener gets width and height
            // swapped for rotation.
            target?.setWidth(width)
            target?.setHeight(height)
            target?.setRotation(rotation)

            QPSession.putExtra("width", width)
            QPSession.putExtra("height", height)
            QPSession.putExtra("rotation", rotation)

            // The task itself is passed along, so the callback reads resolutionListener from it
            // when it runs.
            ThreadManager.postOnce(
                2,
                ResolutionCallbackTask(this, width, height, rotation)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
