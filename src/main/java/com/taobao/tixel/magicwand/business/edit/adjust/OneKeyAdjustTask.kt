/*
 * Decodes the saved image and passes its ARGB pixels to the native one-key analyser. When at least
 * five values come back, it sets them on the clip's adjust effect and on the panel.
 * AdjustResultRunnable then closes the loading dialog and shows the result toast.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.graphics.BitmapFactory
import com.taobao.taopai.ffmpegcmd.QPNativeLib
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.thread.ThreadUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.util.ToastUtils

internal class OneKeyAdjustTask(
    val dialog: AdjustDialog2,
    private val imagePath: String, private val width: Int,
    private val height: Int,
    private val marvelBox: MarvelBox,
    private val clipId: String) : Runnable {
    override fun run() {
        val bitmap = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options())
        // An unreadable image only dismisses the loading dialog; no values change and no toast is
        // shown.
        if (bitmap == null) {
            ThreadUtils.runOnThread(2) { dialog.mDialog?.dismiss() }
            return
        }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        val result = QPNativeLib.pixelAIOneKeyAdjust(width, height, pixels)
        // Apply the analysed values to the clip and to the adjust panel
        if (result.size >= 5) {
            AdjustHelper.addEffectIfMissing(marvelBox, clipId)
            // The first four results are mapped by x / 2 + 0.5, so −1 to 1 becomes 0 to 1; for
            // example, 0.2 gives 0.6. The fifth result is used unchanged.
            AdjustHelper.setAdjustValue(marvelBox, clipId, "brightnessIntensity",
                result[0] / 2 + 0.5f)
            AdjustHelper.setAdjustValue(marvelBox, clipId, "contrastIntensity",
                result[1] / 2 + 0.5f)
            AdjustHelper.setAdjustValue(marvelBox, clipId, "saturationIntensity",
                result[2] / 2 + 0.5f)
            AdjustHelper.setAdjustValue(marvelBox, clipId, "sortlightIntensity",
                result[3] / 2 + 0.5f)
            AdjustHelper.setAdjustValue(marvelBox, clipId, "highpassIntensity",
                result[4])

            // The panel receives the same numbers through putValue, and each call redraws the seek
            // bar.
            ThreadUtils.runOnThread(2) {
                dialog.adjustView.putValue("brightnessIntensity", result[0] / 2 + 0.5f)
                dialog.adjustView.putValue("contrastIntensity", result[1] / 2 + 0.5f)
                dialog.adjustView.putValue("saturationIntensity", result[2] / 2 + 0.5f)
                dialog.adjustView.putValue("sortlightIntensity", result[3] / 2 + 0.5f)
                dialog.adjustView.putValue("highpassIntensity", result[4])
            }
            // The raw, unmapped results are kept; AdjustDialog2.onDestroy clears them.
            AdjustHelper.setCurrentValues(result)
        }
        // Runs whether or not five values came back, so the loading dialog closes and the toast is
        // shown in both cases.
        ThreadUtils.runOnThread(2, AdjustResultRunnable(this))
    }

}

/**
 * Closes the dialog's loading dialog, if any, then shows the result toast once.
 */
internal class AdjustResultRunnable(private val owner: OneKeyAdjustTask) : Runnable {
    override fun run() {
        owner.dialog.mDialog?.dismiss()
        ToastUtils.toastShowOnceResId(owner.dialog.context, R.string.onekey_adjust_result_tip)
    }
}
