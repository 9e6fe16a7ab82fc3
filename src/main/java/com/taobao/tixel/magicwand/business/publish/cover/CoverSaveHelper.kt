/*
 * Crops a cover bitmap to the aspect ratio chosen by a ratio code. handleRatio asks TemplateRatio
 * for the width/height value and has getTargetSize work out the largest crop of that shape that
 * fits the bitmap. It then cuts that region from the centre of the long side.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.Bitmap
import android.graphics.Point
import com.taobao.tixel.magicwand.business.base.TemplateRatio

object CoverSaveHelper {

    /**
     * Crop the cover by selecting a ratio
     */
    fun handleRatio(bitmap: Bitmap, mRatio: Int): Bitmap {

        // A negative code means no ratio is chosen, and the bitmap is returned uncropped.
        if (mRatio < 0) {
            return bitmap
        }

        val ratioVal = TemplateRatio.getRatio(mRatio)
        val cropSize = getTargetSize(bitmap, ratioVal)

        // The bitmap already has the target shape, so it is returned as is and no new bitmap is
        // made.
        if (bitmap.width == cropSize.x && bitmap.height == cropSize.y) {
            return bitmap
        }

        val result: Bitmap
        // A narrower crop is centred horizontally. For 1920x1080 at ratio 1.0 the crop is
        // 1080x1080, starting at x = (1920-1080)/2 = 420.
        if (bitmap.width > cropSize.x)
            result = Bitmap.createBitmap(bitmap, (bitmap.width - cropSize.x) / 2, 0, cropSize.x, cropSize.y)
        else
            result = Bitmap.createBitmap(bitmap, 0, (bitmap.height - cropSize.y) / 2, cropSize.x, cropSize.y)

        return result
    }

    private fun getTargetSize(bitmap: Bitmap, ratioVal: Float): Point {
        val resultPoint = Point()
        val ratio = bitmap.width * 1.0f / bitmap.height
        // A bitmap wider than the target keeps its full height and trims width. Otherwise it keeps
        // full width: 1080x1920 at 16/9 gives 1080x607.
        if (ratio > ratioVal) {
            resultPoint.set((bitmap.height * ratioVal).toInt(), bitmap.height)
        } else {
            resultPoint.set(bitmap.width, (bitmap.width / ratioVal).toInt())
        }

        return resultPoint
    }

    private fun getRatioF(ratioI: Int): Float {

        var ratioF = -1.0f
        when (ratioI) {
            1 -> ratioF = 9f / 16
            2 -> ratioF = 1f
            4 -> ratioF = 16f / 9
            8 -> ratioF = 3f / 4f

        }
        return ratioF
    }
}
