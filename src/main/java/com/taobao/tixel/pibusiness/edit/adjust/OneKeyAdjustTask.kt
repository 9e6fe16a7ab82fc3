/*
 * Runs one-key adjustment on an image. It decodes the file, reads its pixels into an ARGB int
 * array and passes them with the time range to QPNativeLib.pixelAIOneKeyAdjust. When at least five
 * results come back, it adds the color effect to the clip if absent and sets five intensities on
 * the MarvelBox. It then mirrors the same values into the panel through a posted block and stores
 * the results as the color matrix. A decode failure dismisses the dialog and returns early;
 * otherwise a ResultTipTask is always posted at the end.
 */
package com.taobao.tixel.pibusiness.edit.adjust

import android.graphics.BitmapFactory
import com.taobao.taopai.ffmpegcmd.QPNativeLib
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class OneKeyAdjustTask(@JvmField val owner: AdjustPresenter, private val imagePath: String, private val startTime: Int, private val endTime: Int,
                       private val marvelBox: MarvelBox, private val clipPath: String) : Runnable {
    override fun run() {
        // decodeFile returns null when the file is missing or cannot be decoded.
        val ret = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options())
        if (ret == null) {
            ThreadManager.postOnce(2) { owner.dialog?.dismiss() }
            return
        }
        val pixelInt = IntArray(ret.width * ret.height)
        ret.getPixels(pixelInt, 0, ret.width, 0, 0, ret.width, ret.height)
        val oneKeyResult = QPNativeLib.pixelAIOneKeyAdjust(startTime, endTime, pixelInt)

        // With fewer than five results, nothing is applied, but the result tip is still posted
        // below.
        if (oneKeyResult.size >= 5) {
            ColorAdjustUtil.addEffectIfAbsent(marvelBox, clipPath)
            // The first four results are halved and shifted by 0.5; the high-pass result is applied unchanged
            ColorAdjustUtil.setIntensity(marvelBox, clipPath, "brightnessIntensity", oneKeyResult[0] / 2 + 0.5f)
            // For example, a raw value of -0.4 maps to 0.3 and 1.0 maps to 1.0; the panel then
            // shows these as progress 30 and 100.
            ColorAdjustUtil.setIntensity(marvelBox, clipPath, "contrastIntensity", oneKeyResult[1] / 2 + 0.5f)
            ColorAdjustUtil.setIntensity(marvelBox, clipPath, "saturationIntensity", oneKeyResult[2] / 2 + 0.5f)
            ColorAdjustUtil.setIntensity(marvelBox, clipPath, "sortlightIntensity", oneKeyResult[3] / 2 + 0.5f)
            ColorAdjustUtil.setIntensity(marvelBox, clipPath, "highpassIntensity", oneKeyResult[4])
            // The panel is updated through a posted block rather than directly from run, and each
            // putValue redraws the seek bar.
            ThreadManager.postOnce(2) {
                owner.adjustView.putValue("brightnessIntensity", oneKeyResult[0] / 2 + 0.5f)
                owner.adjustView.putValue("contrastIntensity", oneKeyResult[1] / 2 + 0.5f)
                owner.adjustView.putValue("saturationIntensity", oneKeyResult[2] / 2 + 0.5f)
                owner.adjustView.putValue("sortlightIntensity", oneKeyResult[3] / 2 + 0.5f)
                owner.adjustView.putValue("highpassIntensity", oneKeyResult[4])
            }
            // The stored matrix is cleared again by AdjustPresenter.onDestroy.
            ColorAdjustUtil.setColorMatrix(oneKeyResult)
        }

        ThreadManager.postOnce(2, ResultTipTask(this))
    }
}
