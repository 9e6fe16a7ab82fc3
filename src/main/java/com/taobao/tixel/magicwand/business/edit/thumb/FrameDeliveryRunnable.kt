/*
 * Carries one generated thumbnail to the task's ThumbnailCallback when run. The index is the
 * loader's mStartIndex plus the offset, so a start of 5 and an offset of 2 give 7. If no callback
 * is set when it runs, the frame is dropped.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

import android.graphics.Bitmap

internal class FrameDeliveryRunnable : Runnable {

    val frameCallback : ThumbFrameCallback

    val indexOffset : Int

    val bitmap : Bitmap

    constructor(frameCallback: ThumbFrameCallback, indexOffset: Int, bitmap: Bitmap) : super() {
        this.frameCallback = frameCallback
        this.indexOffset = indexOffset
        this.bitmap = bitmap
    }

    override fun run() {
        val callback = frameCallback.loader.callback
        if (null != callback) {
            callback.onThumbnail(frameCallback.loader.mResourceBean,
                    frameCallback.loader.mStartIndex + indexOffset,
                    bitmap)
        }
    }
}
