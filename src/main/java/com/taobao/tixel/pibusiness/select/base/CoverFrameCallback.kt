/*
 * Turns a decoded video frame into a saved cover image. onFrame copies the raw pixel buffer into
 * an ARGB_8888 bitmap sized by the FrameParam, writes it to a path built from the video path's
 * hash, and passes that path to the CoverCallback. onEnd does nothing here.
 */
package com.taobao.tixel.pibusiness.select.base

import android.graphics.Bitmap
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils
import com.taobao.taopai.logging.Log
import com.taobao.tixel.pimarvel.util.PathUtil
import java.nio.ByteBuffer

class CoverFrameCallback(
    private val frameParam: FrameParam,
    private val videoPath: String,
    private val callback: CoverCallback
) : OnFrameCallback {
    override fun onEnd() {
    }

    override fun onFrame(byteBuffer: ByteBuffer, timestamp: Long, index: Int): Boolean {
        val bitmap = Bitmap.createBitmap(
            frameParam.imgWidth,
            frameParam.imgHeight, Bitmap.Config.ARGB_8888
        )
        // The buffer must hold at least imgWidth * imgHeight * 4 bytes; for example, 720 x 1280
        // needs 3,686,400.
        bitmap.copyPixelsFromBuffer(byteBuffer)
        // A given video path always yields the same cover path.
        val videoCover = PathUtil.getSubVideoCoverPath(videoPath.hashCode().toString())
        BitmapLoadUtils.saveBitmapToFile(bitmap, videoCover, true)
        callback.onSuccess(videoCover)
        Log.i("VideoCoverHelper", " marvel generateVideoPathAsync success $videoCover")
        return true
    }
}

/**
 * Lets this file refer to the nested interface by its short name.
 */
typealias CoverCallback = VideoCoverHelper.CoverCallback
