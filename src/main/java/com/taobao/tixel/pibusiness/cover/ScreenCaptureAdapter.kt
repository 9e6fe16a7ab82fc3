/*
 * Adapts a Kotlin lambda to OnScreenCaptureCallback. Each capture's pixels are copied into a new
 * ARGB_8888 bitmap of the reported size and passed on.
 */
package com.taobao.tixel.pibusiness.cover

import android.graphics.Bitmap
import com.alibaba.marvel.java.OnScreenCaptureCallback
import java.nio.ByteBuffer

internal class ScreenCaptureAdapter(private val callback: (Bitmap) -> Unit) : OnScreenCaptureCallback {
    override fun onCapture(width: Int, height: Int, pixels: ByteBuffer) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(pixels)
        callback(bitmap)
    }
}
