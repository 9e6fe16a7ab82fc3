/*
 * Function object that forwards a captured bitmap to the presenter's applyCoverBitmap, so it can
 * be passed wherever a (Bitmap) -> Unit is expected, such as CaptureImgFromVideoCallback.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.Bitmap
import com.android.alibaba.ip.runtime.IpChange

class ConfirmBitmapCallback(private val presenter: CoverSelectPresenter) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("eda89a0f", *arrayOf(this, bitmap))
            return
        }
        presenter.applyCoverBitmap(bitmap)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
