package com.taobao.tixel.pimarvel.thumbnail

import android.graphics.Bitmap
import java.io.File

internal class FrameAddTask(
        private val owner: BitmapFrameCallback,
        private val bitmap: Bitmap,
        private val index: Int
) : Runnable {

    /**
     * The recorded path "<outputPath>/<index>.jpg" matches the file writeFrames writes for frame
     * position index, so bitmaps must be added in index order.
     */
    override fun run() {
        owner.owner.frames.add(bitmap)
        owner.owner.resultPaths.add(owner.outputPath + File.separator + index + ".jpg")
    }
}
