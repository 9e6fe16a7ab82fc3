/*
 * Converts beauty settings between the UI's 0..1 scale and the editor's raw per-clip float
 * properties under the effect name "beauty", using a fixed range per key. It also places the
 * effect assets in the external files directory and adds the effect to a clip or removes it.
 * Reading and writing go through the same range table, so a value written by setBeautyValue
 * normalizes back to the same number.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.file.FileUtil
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File

object BeautyEffects {
    private fun getEffectDir(): String {
        return PathUtil.getExternalFilesDirPath() + File.separator + "effect/beauty" + File.separator
    }

    // Raw (min, max) range of each beauty parameter
    private var beautyRanges: Map<String, Pair<Float, Float>> = mapOf(
            "BeautyThinFaceStrength" to Pair(0f, 1f),
            "BeautyWhiteningStrength" to Pair(0f, 1f),
            "BeautySmoothingStrength" to Pair(0f, 1f)
    )

    private fun copyEffectAssets() {
        FileUtil.copyAssets(AppHolder.context, "effect/beauty", PathUtil.getExternalFilesDirPath())
    }

    // Maps the clip's raw parameter value into 0..1 within the key's range
    private fun normalizeValue(marvel: MarvelBox, clipId: String, key: String): Float {
        // A key without a range yields 0. With the current (0, 1) ranges the raw value passes
        // through unchanged, so 0.3 stays 0.3.
        val range = beautyRanges[key]
        return if (range != null) {
            val value = marvel.editor.getFloatProperty(clipId, "beauty", key)
            (value - range.first) / (range.second - range.first)
        } else {
            0f
        }
    }

    fun getDefaultValues(): Map<String, Float> {
        // Every known key maps to 0, whatever the range.
        return beautyRanges.mapValues { 0f }
    }

    /**
     * The only check is whether race_modules exists. If it is missing, the whole effect dir is
     * deleted before the assets are copied again.
     */
    fun ensureEffectFiles() {
        if (!File(getEffectDir(), "race_modules").exists()) {
            FileUtil2.delete(getEffectDir())
            copyEffectAssets()
        }
    }

    fun removeBeautyEffect(marvelBox: MarvelBox, clipId: String?) {
        if (clipId != null) {
            marvelBox.editor.removeExtensionEffectFromClip(clipId, "beauty")
        }
    }

    /**
     * This is the inverse of normalizeValue: a range (2, 6) with value 0.5 would give 2 + 4 * 0.5
     * = 4. A key without a range is ignored.
     */
    fun setBeautyValue(marvel: MarvelBox, clipId: String, key: String, value: Float) {
        val range = beautyRanges[key]
        if (range != null) {
            val newValue = range.first + (range.second - range.first) * value
            marvel.editor.setFloatProperty(clipId, "beauty", key, newValue)
        }
    }

    /**
     * The clip's current effect names are read first, and the effect is added only when "beauty"
     * is not already among them.
     */
    fun addBeautyEffect(marvelBox: MarvelBox, clipId: String) {
        val effectList = ArrayList<String>()
        marvelBox.editor.getExtensionEffectNamesFromClip(clipId, effectList)
        if (!effectList.contains("beauty")) {
            marvelBox.editor.addExtensionEffectToClip(clipId, getEffectDir(), "beauty")
        }
    }

    fun getValues(marvelBox: MarvelBox, clipId: String): Map<String, Float> {
        return beautyRanges.mapValues { normalizeValue(marvelBox, clipId, it.key) }
    }
}
