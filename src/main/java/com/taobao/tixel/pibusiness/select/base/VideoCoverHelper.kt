/*
 * Starts cover extraction for a video. generateCover initialises the Marvel SDK when needed,
 * builds a FrameParam with the requested size, and gives ToolBox a CoverFrameCallback that saves
 * the frame and reports its path. Results come through the callback rather than a return value,
 * and failures during setup are logged and sent to onError.
 */
package com.taobao.tixel.pibusiness.select.base

import com.alibaba.marvel.Marvel
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tao.log.TLog
import com.taobao.tixel.pifoundation.arch.AppHolder

class VideoCoverHelper {

    interface CoverCallback {
        fun onSuccess(path: String)
        fun onError(message: String?)
    }

    companion object {

        fun generateCover(
            videoPath: String,
            imgWidth: Int,
            imgHeight: Int,
            callback: CoverCallback
        ) {
            try {
                // Initialises the SDK lazily on first use, with the application context from
                // AppHolder.
                if (!Marvel.isInit()) {
                    Marvel.initSDK(AppHolder.context)
                }
                val param = FrameParam(videoPath).apply {
                    this.imgHeight = imgHeight
                    this.imgWidth = imgWidth
                }
                ToolBox.generateVideoFrame(param, CoverFrameCallback(param, videoPath, callback))
            } catch (e: Throwable) {
                e.printStackTrace()
                TLog.loge("VideoCoverHelper", "get cover error " + e.message)
                callback.onError(e.message)
            }
        }
    }
}
