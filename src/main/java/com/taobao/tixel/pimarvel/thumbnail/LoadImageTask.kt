/*
 * Loads an image file through Glide as a center-cropped square of ThumbnailConfig.width and passes
 * that one bitmap to the loader as frames 0, 1 and 2.
 */
package com.taobao.tixel.pimarvel.thumbnail

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taobao.tixel.pifoundation.arch.AppHolder

internal class LoadImageTask(private val loader: ThumbnailLoader, private val filePath: String) : Runnable {
    override fun run() {
        val options = RequestOptions.overrideOf(ThumbnailConfig.width, ThumbnailConfig.width)
            .centerCrop()
        // submit().get() blocks until the decode finishes, so this runs as a posted task.
        val bitmap = Glide.with(AppHolder.application)
            .asBitmap()
            .load(filePath)
            .apply(options)
            .submit()
            .get()
        if (bitmap != null) {
            val size = 3
            for (i in 0 until size) {
                loader.postFrame(filePath, i, bitmap)
            }
        }
    }
}
