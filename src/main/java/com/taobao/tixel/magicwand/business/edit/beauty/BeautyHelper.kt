/*
 * Manages the "beauty" extension effect on a MarvelBox clip. checkRes makes sure the effect bundle
 * has been copied from assets into private storage, since getEffectDir points loadEffectIfNeed at
 * that directory. loadEffectIfNeed attaches the effect to a clip at most once. setEffectPercent
 * and getAllEffectRecords convert between a 0..1 UI percent and the effect's float properties,
 * using the ranges in functionsMap. BeautyPanelDialog calls checkRes when it is built, before it
 * reads any values.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.file.AssetUtils
import com.taobao.tixel.util.io.FileUtil
import java.io.File

object BeautyHelper {
    private const val EFFECT_BEAUTY_ASSET_DIR = "effect/beauty"
    private const val KEY_EFFECT_BEAUTY = "beauty"
    /**
     * These constants are also the property names passed to setFloatProperty and getFloatProperty.
     */
    const val SMOOTHING = "BeautySmoothingStrength"
    const val WHITENING = "BeautyWhiteningStrength"
    const val THIN_FACE = "BeautyThinFaceStrength"

    /* 映射范围 */
    private var functionsMap = mapOf(
        THIN_FACE to Pair(0f, 1f),
        WHITENING to Pair(0f, 1f),
        SMOOTHING to Pair(0f, 1f)
    )

    fun checkRes() {
        // If race_modules is missing, the copy is treated as absent. The whole directory is
        // deleted and copied again from assets.
        val filePath = getEffectDir() + "race_modules"
        if (!File(filePath).exists()) {
            FileUtil.delete(getEffectDir())
            copyAssets()
        }
    }

    private fun getEffectDir(): String {
        return PathConfig.getBasePrivateFileDirPath() + File.separator + EFFECT_BEAUTY_ASSET_DIR + File.separator
    }

    private fun copyAssets() {
        val path: String? = PathConfig.getBasePrivateFileDirPath()
        AssetUtils.copyAssetDir(MagicWandApplication.getContext(), EFFECT_BEAUTY_ASSET_DIR, path)
    }


    /* 增加特效 */
    fun loadEffectIfNeed(marvelBox: MarvelBox, clipId: String) {
        val effectNameList = mutableListOf<String>()
        marvelBox.editor.getExtensionEffectNamesFromClip(clipId, effectNameList)
        // Returning early keeps repeated calls from adding a second beauty effect to the same
        // clip.
        if (effectNameList.contains(KEY_EFFECT_BEAUTY)) {
            return
        }
        marvelBox.editor.addExtensionEffectToClip(clipId, getEffectDir(), KEY_EFFECT_BEAUTY)
    }

    /* 移除特效 */
    fun removeAdjustEffect(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, KEY_EFFECT_BEAUTY)
    }

    /**
     * @param percent : 映射比例百分数
     */
    fun setEffectPercent(marvelBox: MarvelBox, clipId: String, key: String, percent: Float) {
        functionsMap[key]?.let {
            // The percent is mapped linearly into the key's range. For example, range (0,1) with
            // percent 0.4 gives 0 + (1-0)*0.4 = 0.4. Keys not in functionsMap are ignored.
            val realValue = it.first + (it.second - it.first) * percent
            marvelBox.editor.setFloatProperty(clipId, KEY_EFFECT_BEAUTY, key, realValue)
        }
    }

    /* 获取所有的特效参数 */
    fun getAllEffectRecords(marvelBox: MarvelBox, clipId: String): Map<String, Float> {
        val mutableMap = mutableMapOf<String, Float>().apply {
            functionsMap.forEach { entry ->
                this[entry.key] = getEffectPercent(marvelBox, clipId, entry.key)
            }
        }
        return mutableMap
    }

    /* 获取指定key的特效参数 */
    private fun getEffectPercent(marvelBox: MarvelBox, clipId: String, key: String): Float {
        return functionsMap[key]?.let {
            val realValue = marvelBox.editor.getFloatProperty(clipId, KEY_EFFECT_BEAUTY, key)
            // This reverses setEffectPercent: a stored 0.4 in range (0,1) gives (0.4-0)/(1-0) =
            // 0.4. The return leaves getEffectPercent directly. A key not in the map gives 0f.
            return (realValue - it.first) / (it.second - it.first)
        } ?: 0f
    }

    /**
     * Sets every key in functionsMap to 0 percent and never reads the clip.
     */
    fun getAllDefaultEffectValues(): Map<String, Float> {
        return mutableMapOf<String, Float>().apply {
            functionsMap.forEach { (key, _) ->
                this[key] = 0f
            }
        }
    }

}
