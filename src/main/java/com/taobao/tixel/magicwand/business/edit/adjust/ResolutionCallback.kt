package com.taobao.tixel.magicwand.business.edit.adjust

import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2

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
                // 1,000,000 µs, not offset by sourceStartTimeUs.
                startTimeUs = if (clipInfo.durationUs < 1000000L) {
                    clipInfo.sourceStartTimeUs + clipInfo.durationUs / 2
                } else {
                    1000000L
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
