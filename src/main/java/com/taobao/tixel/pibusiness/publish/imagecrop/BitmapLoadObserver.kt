/*
 * Shows a loaded bitmap in the crop view when an Rx single delivers it, and reports a missing
 * bitmap or a load error through the crop view's callback.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class BitmapLoadObserver internal constructor(private val cropView: ImageCropView, private val pissarroCropView: PissarroCropView?) : SingleObserver<BitmapDrawable> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(drawable: BitmapDrawable) {
        val bitmap = drawable.bitmap
        if (bitmap != null) {
            // When pissarroCropView is null, a valid bitmap is silently dropped and no error
            // reaches the callback.
            pissarroCropView?.cropImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            pissarroCropView?.cropImageView?.imageBitmap = bitmap
            pissarroCropView?.reset()
        } else {
            cropView.callback.onLoadError("bitmap is null")
        }

    }

    override fun onError(e: Throwable) {
        cropView.callback.onLoadError(e.message ?: "")
    }
}
