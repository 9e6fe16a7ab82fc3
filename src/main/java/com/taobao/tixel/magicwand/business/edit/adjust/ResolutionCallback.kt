package com.taobao.tixel.magicwand.business.edit.adjust

import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2
import android.graphics.Bitmap
import com.alibaba.marvel.java.OnFrameCallback
import com.taobao.tixel.magicwand.common.utils.ImageUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import java.nio.ByteBuffer

internal class ResolutionCallback(val dialog: AdjustDialog2,
                                  val clipInfo: VolumeClip,
                                  val marvelBox: MarvelBox) : ResolutionListener {
    override fun onVideoResolutionInit(width: Int, height: Int) {
        // Videos are analysed from a frame image cached per clip, images directly
        if (VideoUtils.isVideo(clipInfo.path)) {
            // One PNG per clip id. An existing file is reused as is and not regenerated.
            val savePath = "${StoragePaths.getAdjustImageDir()}${clipInfo.clipId}.png"
            val param = FrameParam(clipInfo.path).apply {
                imgWidth = width
                imgHeight = height
                // Clips under one second sample their midpoint from the source start. For example,
                // start 2,000,000 µs plus 600,000 / 2 gives 2,300,000 µs. Longer clips use a fixed
                // 1,000,000 µs, offset by sourceStartTimeUs.
                startTimeUs = if (clipInfo.durationUs < 1000000L) {
                    clipInfo.sourceStartTimeUs + clipInfo.durationUs / 2
                } else {
                    clipInfo.sourceStartTimeUs + 1000000L
                }
            }
            if (!FileUtils2.isFileExist(savePath)) {
                ToolBox.generateVideoFrame(param,
                    FrameBitmapSaver(this, width, height, savePath))
            } else {
                dialog.runAdjustTask(marvelBox, clipInfo.clipId, savePath, width, height)
            }
        } else {
            dialog.runAdjustTask(marvelBox, clipInfo.clipId, clipInfo.path, width, height)
        }
    }
}

/**
 * Writes the extracted frame to a PNG at savePath, then posts the analysis on that file.
 */
internal class FrameBitmapSaver(val owner: ResolutionCallback,
                                val width: Int,
                                val height: Int,
                                val savePath: String) : OnFrameCallback {
    override fun onFrame(buffer: ByteBuffer, timestampUs: Long, frameIndex: Int): Boolean {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        ImageUtils2.savePng(bitmap, savePath)
        ThreadUtils.post(2, ApplyAdjustRunnable(this))
        return true
    }

    override fun onEnd() {
    }
}
