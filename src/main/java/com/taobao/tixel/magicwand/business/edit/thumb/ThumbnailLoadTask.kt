/*
 * Loads an image file through Glide as a center-cropped square bitmap of ThumbView.thumbSize,
 * blocking the running thread until submit().get() returns. It then posts that one bitmap to the
 * cache three times, as indices 0, 1 and 2.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView

internal class ThumbnailLoadTask constructor(
    private val cache: ThumbnailCache,
    private val path: String) : Runnable {
    override fun run() {
        val bitmap = Glide.with(MagicWandApplication.getContext()).asBitmap().load(path).apply(
            RequestOptions.overrideOf(ThumbView.thumbSize, ThumbView.thumbSize).centerCrop())
            .submit().get()
        if (null != bitmap) {
            (0 until 3.toLong()).forEach { idx ->
                cache.postBitmap(path, idx.toInt(), bitmap)
            }
        }
    }
}
