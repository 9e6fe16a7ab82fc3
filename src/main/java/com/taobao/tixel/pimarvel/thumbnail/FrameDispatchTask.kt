package com.taobao.tixel.pimarvel.thumbnail

import android.graphics.Bitmap

internal class FrameDispatchTask(
        private val owner:FrameSequenceCallback,
        private val index: Int,
        private val bitmap: Bitmap
) : Runnable {

    override fun run() {
        // index counts from the task's start. Adding startIndex gives the absolute second, e.g.
        // start 5 plus index 2 gives 7. With no callback the frame is dropped.
        owner.owner.callback?.onFrame(owner.owner.resourceBean, owner.owner.startIndex + index, bitmap)
    }
}
