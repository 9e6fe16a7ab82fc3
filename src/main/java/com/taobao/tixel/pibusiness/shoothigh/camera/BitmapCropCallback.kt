/*
 * Receives the bitmap an ImageExporter produced and recycles the decoded source bitmap. When the
 * capture size differs from the configured aspect ratio, it crops the result to that ratio. It
 * then passes the picture to the controller for saving and releases the exporter.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera

import android.graphics.Bitmap
import com.taobao.taopai.business.image.task.ImageExporter
import com.taobao.taopai.business.record.fragment.SocialRecordVideoHelper
import com.taobao.taopai.business.util.SizeUtils

internal class BitmapCropCallback(
    val owner: ImageCaptureListener,
    val sourceBitmap: Bitmap?,
    val exporter: ImageExporter,
    val width: Int,
    val height: Int
) : ImageExporter.Callback {

    override fun call(bitmap: Bitmap?) {
        // The source bitmap was only needed as exporter input, so it is recycled first, even when
        // the exported result is null.
        sourceBitmap?.recycle()
        bitmap?.let {
            val ratio = owner.owner.ratioFor(CameraConfig.INSTANCE.aspectRatio)
            // crop the exported picture when its size does not match the selected ratio
            val cropBitmap =
                    if (!SizeUtils.isSameRatio(
                                    intArrayOf(width, height),
                                    ratio)) {
                        SocialRecordVideoHelper.getCropBitmap(width, height,
                                CameraConfig.INSTANCE.aspectRatio,
                                it)
                    } else {
                        it
                    }
            owner.owner.saveTakenPicture(cropBitmap)
        }
        // The exporter is released on every call, including when the exported bitmap is null.
        exporter.release()
    }

}
