/*
 * Adapts the screen-capture callback to a Kotlin function. It copies the raw pixels into a new
 * ARGB_8888 bitmap of the reported size and passes that bitmap to the given callback.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.Bitmap
import com.alibaba.marvel.java.OnScreenCaptureCallback
import com.android.alibaba.ip.runtime.IpChange
import java.nio.ByteBuffer

class CaptureImgFromVideoCallback(private val callback: (Bitmap) -> Unit) : OnScreenCaptureCallback {
    override fun onCapture(width: Int, height: Int, byteBuffer: ByteBuffer) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("8a0503c3", *arrayOf(this, width, height, byteBuffer))
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The buffer is read from its current position and must hold width*height*4 bytes; for
        // 1280x720 that is 3,686,400 bytes, and a shorter buffer makes the copy throw.
        bitmap.copyPixelsFromBuffer(byteBuffer)
        callback(bitmap)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
