/*
 * Keeps up to one entry, exit and cycle animation per sticker clip as extension effects on the
 * MarvelBox editor, under the keys StickerEntry, StickerExit and StickerCycle. Each effect's
 * animation id and name are stored as clip extras beside it. Public methods pick the slot by a
 * type code: 1 is entry, 2 is exit and 3 is cycle. Applying an animation clears the slots it
 * conflicts with: entry and exit may coexist, while cycle excludes both. adjustAnimationDurations
 * refits the stored durations when the clip's own duration no longer holds them.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData
import com.taobao.tixel.pimarvel.marvel.MarvelBox

/**
 * 贴纸动画工具
 */
object StickerAnimationHelper {

    /**
     * Replaces any entry effect and removes the cycle effect before attaching the new one; an
     * existing exit effect is kept, so entry and exit can play together.
     */
    private fun applyEntryAnimation(
            marvelBox: MarvelBox,
            clipId: String,
            animatePath: String,
            duration: Long,
            animationId: Int,
            animationName: String,
    ) {
        // Removes the previous entry effect and blanks its extras before a new one is added under
        // the same key.
        clearEntryAnimation(marvelBox, clipId)
        // 入场 出场 循环 动画需要单选
        clearCycleAnimation(marvelBox, clipId)

        marvelBox.editor.apply {
            addExtensionEffectToClip(clipId, animatePath, "StickerEntry")
            // The duration is addressed by the same StickerEntry key used for the add just above.
            setExtensionEffectDuration(clipId, "StickerEntry", duration)

            // 设置动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry", animationId.toString())
            // These extras are what getAnimationId and getAnimationName read back; the id is
            // stored as its decimal string.
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry", animationName)
        }
    }

    /**
     * Mirrors applyEntryAnimation for the exit slot: the old exit and any cycle effect are
     * removed, and an entry effect is kept.
     */
    private fun applyExitAnimation(
            marvelBox: MarvelBox,
            clipId: String,
            animatePath: String,
            duration: Long,
            animationId: Int,
            animationName: String,
    ) {
        clearExitAnimation(marvelBox, clipId)
        // 入场 出场 循环 动画需要单选
        clearCycleAnimation(marvelBox, clipId)

        marvelBox.editor.apply {
            addExtensionEffectToClip(clipId, animatePath, "StickerExit")
            setExtensionEffectDuration(clipId, "StickerExit", duration)

            // 设置动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit", animationId.toString())
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit", animationName)
        }
    }

    /**
     * A cycle animation excludes both other kinds, so all three slots are cleared before it is
     * added.
     */
    private fun applyCycleAnimation(
            marvelBox: MarvelBox,
            clipId: String,
            animatePath: String,
            duration: Long,
            animationId: Int,
            animationName: String,
    ) {
        // 入场 出场 循环 动画需要单选
        clearEntryAnimation(marvelBox, clipId)
        clearExitAnimation(marvelBox, clipId)
        clearCycleAnimation(marvelBox, clipId)

        marvelBox.editor.apply {
            addExtensionEffectToClip(clipId, animatePath, "StickerCycle")
            setExtensionEffectDuration(clipId, "StickerCycle", duration)

            // 设置动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle", animationId.toString())
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle", animationName)
        }
    }

    /**
     * Removes the effect and overwrites both extras with empty strings rather than deleting them;
     * the getters return an empty string both for this case and for a missing extra.
     */
    private fun clearEntryAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.apply {
            removeExtensionEffectFromClip(clipId, "StickerEntry")

            // 清除动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry", "")
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry", "")
        }
    }

    private fun getEntryId(marvelBox: MarvelBox, clipId: String): String {
        // A missing extra comes back as null and is returned as an empty string.
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry") ?: ""
    }

    private fun getEntryName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry") ?: ""
    }

    private fun clearExitAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.apply {
            removeExtensionEffectFromClip(clipId, "StickerExit")
            // 清除动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit", "")
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit", "")
        }
    }

    private fun getExitId(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit") ?: ""
    }

    private fun getExitName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit") ?: ""
    }

    private fun clearCycleAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.apply {
            removeExtensionEffectFromClip(clipId, "StickerCycle")
            // 清除动画ID
            setClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle", "")
            setClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle", "")
        }
    }

    private fun getCycleId(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle") ?: ""
    }

    private fun getCycleName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle") ?: ""
    }

    // ==================== public ====================

    fun clearAnimation(marvelBox: MarvelBox, clipId: String, type: Int) {
        // Type codes outside 1 to 3 do nothing here, whereas setAnimationDuration and the getters
        // treat them as cycle.
        when (type) {
            1 -> clearEntryAnimation(marvelBox, clipId)
            2 -> clearExitAnimation(marvelBox, clipId)
            3 -> clearCycleAnimation(marvelBox, clipId)
        }
    }

    fun setAnimationDuration(marvelBox: MarvelBox, clipId: String, type: Int, duration: Long) {
        // Any type other than 1 or 2 addresses the cycle effect; for example, type 0 or 5 changes
        // StickerCycle.
        marvelBox.editor.setExtensionEffectDuration(clipId, when (type) {
            1 -> "StickerEntry"
            2 -> "StickerExit"
            else -> "StickerCycle"
        }, duration)
    }

    fun applyAnimation(
            marvelBox: MarvelBox,
            clipId: String,
            type: Int,
            path: String,
            duration: Long,
            animationId: Int,
            animationName: String,
    ) {
        // Unknown type codes fall through the when, and nothing is applied or cleared.
        when (type) {
            1 -> applyEntryAnimation(marvelBox, clipId, path, duration, animationId, animationName)
            2 -> applyExitAnimation(marvelBox, clipId, path, duration, animationId, animationName)
            3 -> applyCycleAnimation(marvelBox, clipId, path, duration, animationId, animationName)
        }
    }

    // 新的时长 < 原始入场时长 + 出场时长 原始时长比例 调整
    // 新的时长 < 原始循环时长 强制 = 新的时长
    // 返回是否设置过 动画 == 需要保存
    fun adjustAnimationDurations(marvelBox: MarvelBox, clipInfo: StickerTextData): Boolean {
        val originEntryDuration = getAnimationDuration(marvelBox, clipInfo.clipId, 1)
        val originExitDuration = getAnimationDuration(marvelBox, clipInfo.clipId, 2)
        val originCycleDuration = getAnimationDuration(marvelBox, clipInfo.clipId, 3)
        // If none of the three slots reports a positive duration, nothing is changed and false is
        // returned.
        if (originEntryDuration <= 0 && originExitDuration <= 0 && originCycleDuration <= 0) {
            return false
        }
        val durationUs = clipInfo.durationUs
        // Entry and exit are scaled in proportion to fit the clip. For example, entry 600000 and
        // exit 400000 on a 500000 clip give a total of 1000000, so entry becomes 300000 and exit
        // 200000; the toLong conversion truncates any fraction.
        if (originEntryDuration + originExitDuration > durationUs) {
            val totalDuration = (originEntryDuration + originExitDuration).toFloat()
            setAnimationDuration(marvelBox, clipInfo.clipId, 1, (originEntryDuration / totalDuration * durationUs.toFloat()).toLong())
            setAnimationDuration(marvelBox, clipInfo.clipId, 2, (originExitDuration / totalDuration * durationUs.toFloat()).toLong())
        } else if (originCycleDuration > durationUs) {
            setAnimationDuration(marvelBox, clipInfo.clipId, 3, durationUs);
        }
        // Returns true whenever any animation exists, even if no duration had to change.
        return true
    }

    /**
     * State 1 reads the entry slot, 2 reads the exit slot, and any other value reads the cycle
     * slot.
     */
    fun getAnimationId(marvelBox: MarvelBox, clipId: String, state: Int): String {
        return when (state) {
            1 -> getEntryId(marvelBox, clipId)
            2 -> getExitId(marvelBox, clipId)
            else -> getCycleId(marvelBox, clipId)
        }
    }

    fun getAnimationName(marvelBox: MarvelBox, clipId: String, state: Int): String {
        return when (state) {
            1 -> getEntryName(marvelBox, clipId)
            2 -> getExitName(marvelBox, clipId)
            else -> getCycleName(marvelBox, clipId)
        }
    }

    fun getAnimationDuration(marvelBox: MarvelBox, clipId: String, type: Int): Long {
        // The duration is read from the editor under the effect key, using the same type mapping
        // as setAnimationDuration.
        return marvelBox.editor.getEffectDurationUs(clipId, when (type) {
            1 -> "StickerEntry"
            2 -> "StickerExit"
            else -> "StickerCycle"
        });
    }

    /**
     * Classifies a name by its text: a name containing 入场 is 1 and one containing 出场 is 2, while
     * null or any other name is 3. The entry check runs first, so a name containing both words
     * maps to 1.
     */
    fun parseAnimationType(name: String?) = if (name?.contains("入场") == true) {
        1
    } else if (name?.contains("出场") == true) {
        2
    } else {
        3
    }

}
