/*
 * Manages the beauty extension effect on a clip through MarvelBox's editor. It unpacks the effect
 * assets to storage and attaches the effect to a clip only when the effect is absent. It also
 * converts between the normalized 0..1 strengths used by the UI and each property's own range.
 * Only the keys in strengthRanges are read or written: other keys are skipped by setStrength and
 * read as 0.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.file.AssetUtils
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

object BeautyEffectManager {
    /**
     * Rebuilt from the current data root every time it is read.
     */
    private val effectDir: String
        get() {
            return StoragePaths.getDataRoot() + File.separator + "effect/beauty" + File.separator
        }

    private val strengthRanges = mapOf(
        "BeautyThinFaceStrength" to Pair(0f, 1f),
        "BeautyWhiteningStrength" to Pair(0f, 1f),
        "BeautySmoothingStrength" to Pair(0f, 1f),
    )

    private fun extractModels() {
        AssetUtils.copyAssetDir(
            MagicWandApplication.getContext(),
            "effect/beauty",
            StoragePaths.getDataRoot()
        )
    }

    /**
     * One entry per strengthRanges key, each at 0.
     */
    val defaultValues: Map<String, Float>
        get() = strengthRanges.mapValues { 0F }

    fun ensureModels() {
        val dir = effectDir
        // When the race_modules entry is missing, the whole directory is deleted and copied again
        // rather than patched.
        if (!File(dir, "race_modules").exists()) {
            FileUtils2.delete(dir)
            extractModels()
        }
    }

    fun ensureEffect(marvelBox: MarvelBox, clipId: String) {
        val effectNames = mutableListOf<String>()
        marvelBox.editor.getExtensionEffectNamesFromClip(clipId, effectNames)
        // Checks the clip's current extension effects first, so the beauty effect is not added
        // twice.
        if (effectNames.contains("beauty")) {
            return
        } else {
            marvelBox.editor.addExtensionEffectToClip(clipId, effectDir, "beauty")
        }
    }

    private fun normalizeValue(
        marvelBox: MarvelBox,
        clipId: String,
        effectName: String
    ): Float {
        val range = strengthRanges[effectName]
        if (range != null) {
            val value = marvelBox.editor.getFloatProperty(clipId, "beauty", effectName)
            val start = range.first
            val end = range.second
            // This is the inverse of setStrength: with range 0..1, a stored 0.3 stays 0.3.
            return (value - start) / (end - start)
        }
        return 0F
    }

    fun setStrength(marvelBox: MarvelBox, clipId: String, key: String, ratio: Float) {
        val range = strengthRanges[key]
        if (range != null) {
            val start = range.first
            val end = range.second
            // Maps ratio linearly into the range. For 0..1, a ratio of 0.4 gives 0.4, so with the
            // current ranges the value passes through unchanged.
            val value = start + (end - start) * ratio
            marvelBox.editor.setFloatProperty(clipId, "beauty", key, value)
        }
    }

    fun removeEffect(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, "beauty")
    }

    fun getStrengths(marvelBox: MarvelBox, clipId: String): Map<String, Float> {
        return strengthRanges.mapValues {
            normalizeValue(
                marvelBox,
                clipId, it.key
            )
        }
    }
}
