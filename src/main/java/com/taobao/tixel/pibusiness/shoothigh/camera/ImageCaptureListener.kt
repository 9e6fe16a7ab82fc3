/*
 * Turns each captured camera frame into an exported picture. The frame's ByteBuffer bytes are
 * decoded to a bitmap. An ImageExporter is then built from the frame orientation and the owner's
 * filter, beauty and shape settings. BitmapCropCallback finishes the export by cropping and
 * saving. Frames whose content is not a ByteBuffer are ignored.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera

import android.graphics.BitmapFactory
import java.nio.ByteBuffer
import com.taobao.taopai.business.image.task.ImageExporter
import com.taobao.taopai.media.ImageDescription
import com.taobao.taopai.media.TimedImage
import com.taobao.tixel.api.export.ImageListener

class ImageCaptureListener internal constructor(val owner: RecordCameraController) : ImageListener() {
    override fun onImageConfigured(desc: ImageDescription, payload: Any?) {

    }

    override fun onImageCaptured(image: TimedImage<*>, payload: Any?) {
        (image.get() as? ByteBuffer)?.array()?.let {
            val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
            // The input size is the upright size: a 4000x3000 decode with orientation 6 gives an
            // input 3000 wide and 4000 tall.
            val inputWidth: Int
            val inputHeight: Int
            // orientations 5 to 8 swap width and height
            if (image.orientation == 5 || image.orientation == 6 || image.orientation == 7 || image.orientation == 8) {
                inputWidth = bitmap!!.height
                inputHeight = bitmap.width
            } else {
                inputWidth = bitmap!!.width
                inputHeight = bitmap.height
            }
            // Output size equals input size, so fitting the picture to the chosen aspect ratio is
            // left to the callback.
            val exporter = ImageExporter.Builder()
                    .bindOrientatio(image.orientation)
                    .bindInputSize(inputWidth, inputHeight)
                    .bindOutputSize(inputWidth, inputHeight)
                    .bindBitmap(bitmap)
                    .bindShardMask(-1)
                    .bindRenderTimestamp(owner.shotTimeSeconds)
                    .bindFilter(owner.filter)
                    .bindBeauty(owner.beautyData)
                    .bindBeautyShape(owner.shapeData)
                .build(owner.mSessionBootstrap, owner.mSessionClient)
            // The callback gets the decoded bitmap to recycle and the exporter to release once the
            // result arrives.
            exporter.setCallback(BitmapCropCallback(this, bitmap, exporter, inputWidth, inputHeight))
            exporter.start()
        }
    }

}
