/*
 * Turns decoded video frames into thumbnail bitmaps for CoverSelectThumbPresenter, posting a
 * refresh after each frame and a refresh-then-callback task at the end.
 */
package com.taobao.tixel.pibusiness.cover.tab

import android.graphics.Bitmap
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import java.nio.ByteBuffer

class ThumbFrameCallback(val presenter: CoverSelectThumbPresenter,
                         val param: FrameParam,
                         val callback: () -> Unit) : OnFrameCallback {

    override fun onEnd() {
        ThreadManager.postOnce(2, RefreshThenCallbackTask(this))
    }

    override fun onFrame(buffer: ByteBuffer?, extra: Long, index: Int): Boolean {
        // The buffer must hold imgWidth*imgHeight*4 bytes for ARGB_8888, e.g. 80,000 bytes for
        // 100x200; copyPixelsFromBuffer throws if it is shorter.
        val bitmap = Bitmap.createBitmap(param.imgWidth,
                param.imgHeight, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        presenter.mBitmapList.add(bitmap)
        ThreadManager.postOnce(2, ThumbRefreshTask(this))
        return false
    }

}
