/*
 * Adds, removes and reads three kinds of sticker animation on an editor clip, chosen by a type
 * number: 1 entry, 2 exit, 3 cycle. Each kind is an extension effect attached to the clip under a
 * fixed effect name, plus two clip extras holding its id and display name. Adding a kind first
 * clears that kind and any kind it cannot coexist with: entry and exit may share a clip, but a
 * cycle animation excludes both. Removal detaches the effect and overwrites both extras with an
 * empty string, so the id and name getters return "" for both a cleared and a never-set animation.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import com.taobao.tixel.pimarvel.marvel.MarvelBox

internal object StickerAnimationHelper {

    /**
     * Effect name for the cycle kind, also the suffix of its two clip-extra keys.
     */
    private val AC_STICKER_CYCLE = "StickerCycle"
    private val AA_STICKER_CYCLE_ID_NAME = "qinpai_qn_sticker_animation_id_$AC_STICKER_CYCLE"
    private val AA_STICKER_CYCLE_NAME_NAME = "qinpai_qn_sticker_animation_name_$AC_STICKER_CYCLE"

    /**
     * Maps a category name to an animation type: 1 entry, 2 exit, 3 cycle.
     */
    fun getAnimationType(stickerAnimationName: String?): Int {
        // The entry marker is checked first, so a name containing both markers yields 1; null or a
        // name with neither yields 3.
        if (stickerAnimationName != null) {
            if (stickerAnimationName.contains("入场")) {
                return 1
            }
            if (stickerAnimationName.contains("出场")) {
                return 2
            }
        }
        return 3
    }

    fun addAnimation(marvelBox: MarvelBox, clipId: String,
                     type: Int,
                     path: String, duration: Long,
                     animationId: Int,
                     animationName: String) {
        // A type other than 1, 2 or 3 adds nothing.
        when (type) {
            1 -> {
                addEntryAnimation(marvelBox, clipId, path, duration, animationId, animationName)
            }
            2 -> {
                addExitAnimation(marvelBox, clipId, path, duration, animationId, animationName)
            }
            3 -> {
                addCycleAnimation(marvelBox, clipId, path, duration, animationId, animationName)
            }
        }
    }

    fun removeAnimation(marvelBox: MarvelBox, clipId: String?, type: Int) {
        // A null clipId returns early; an unknown type also removes nothing.
        if (clipId == null) {
            return
        }
        when (type) {
            1 -> {
                removeEntryAnimation(marvelBox, clipId)
            }
            2 -> {
                removeExitAnimation(marvelBox, clipId)
            }
            3 -> {
                removeCycleAnimation(marvelBox, clipId)
            }
        }
    }

    fun setAnimationDuration(marvelBox: MarvelBox, clipId: String, type: Int, duration: Long) {
        val effectName: String
        // Unlike add and remove, any type other than 1 or 2, such as 0 or 4, targets the cycle
        // effect.
        when (type) {
            1 -> {
                effectName = AC_STICKER_ENTRY
            }
            2 -> {
                effectName = AC_STICKER_EXIT
            }
            else -> {
                effectName = AC_STICKER_CYCLE
            }
        }
        marvelBox.editor.setExtensionEffectDuration(clipId, effectName, duration)
    }

    fun getAnimationDuration(marvelBox: MarvelBox, clipId: String?, type: Int): Long {
        val effectName: String
        // Uses the same type mapping as setAnimationDuration; clipId may be null here and is
        // passed straight to the editor.
        when (type) {
            1 -> {
                effectName = AC_STICKER_ENTRY
            }
            2 -> {
                effectName = AC_STICKER_EXIT
            }
            else -> {
                effectName = AC_STICKER_CYCLE
            }
        }
        return marvelBox.editor.getEffectDurationUs(clipId, effectName)
    }

    fun getAnimationId(marvelBox: MarvelBox, clipId: String, type: Int): String {
        // An unknown type reads the cycle id; the result is "" when no id is stored.
        return when (type) {
            1 -> {
                getEntryAnimationId(marvelBox, clipId)
            }
            2 -> {
                getExitAnimationId(marvelBox, clipId)
            }
            else -> {
                getCycleAnimationId(marvelBox, clipId)
            }
        }
    }

    fun getAnimationName(marvelBox: MarvelBox, clipId: String, type: Int): String {
        return when (type) {
            1 -> {
                getEntryAnimationName(marvelBox, clipId)
            }
            2 -> {
                getExitAnimationName(marvelBox, clipId)
            }
            else -> {
                getCycleAnimationName(marvelBox, clipId)
            }
        }
    }

    /**
     * Each kind keys its effect by this name and its extras by keys built from it, e.g.
     * "qinpai_qn_sticker_animation_id_StickerEntry".
     */
    private val AC_STICKER_ENTRY = "StickerEntry"
    private val AA_STICKER_ENTRY_ID_NAME = "qinpai_qn_sticker_animation_id_$AC_STICKER_ENTRY"
    private val AA_STICKER_ENTRY_NAME_NAME = "qinpai_qn_sticker_animation_name_$AC_STICKER_ENTRY"


    private fun addEntryAnimation(marvelBox: MarvelBox, clipId: String, path: String, duration: Long, animationId: Int, animationName: String) {
        // Removing first makes re-adding replace rather than stack; removing the cycle kind keeps
        // a cycle from coexisting with entry, while an existing exit animation stays.
        removeEntryAnimation(marvelBox, clipId)
        removeCycleAnimation(marvelBox, clipId)
        // The effect is attached before its duration is set, because the duration call addresses
        // it by effect name.
        marvelBox.editor.addExtensionEffectToClip(clipId, path, AC_STICKER_ENTRY)
        marvelBox.editor.setExtensionEffectDuration(clipId, AC_STICKER_ENTRY, duration)
        // The integer id is stored as text, e.g. 42 as "42", which is what getEntryAnimationId
        // returns.
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_ENTRY_ID_NAME, animationId.toString())
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_ENTRY_NAME_NAME, animationName)
    }

    private fun removeEntryAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, AC_STICKER_ENTRY)
        // Extras are blanked rather than deleted, so later reads return "" instead of null.
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_ENTRY_ID_NAME, "")
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_ENTRY_NAME_NAME, "")
    }

    private fun getEntryAnimationId(marvelBox: MarvelBox, clipId: String): String {
        // A missing extra also reads as "", so callers never see null.
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_ENTRY_ID_NAME) ?: ""
    }

    private fun getEntryAnimationName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_ENTRY_NAME_NAME) ?: ""
    }

    private val AC_STICKER_EXIT = "StickerExit"
    private val AA_STICKER_EXIT_ID_NAME = "qinpai_qn_sticker_animation_id_$AC_STICKER_EXIT"
    private val AA_STICKER_EXIT_NAME_NAME = "qinpai_qn_sticker_animation_name_$AC_STICKER_EXIT"

    private fun addExitAnimation(marvelBox: MarvelBox, clipId: String, path: String, duration: Long, animationId: Int, animationName: String) {
        // Mirrors addEntryAnimation: an entry animation on the same clip survives, a cycle
        // animation does not.
        removeExitAnimation(marvelBox, clipId)
        removeCycleAnimation(marvelBox, clipId)
        marvelBox.editor.addExtensionEffectToClip(clipId, path, AC_STICKER_EXIT)
        marvelBox.editor.setExtensionEffectDuration(clipId, AC_STICKER_EXIT, duration)
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_EXIT_ID_NAME, animationId.toString())
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_EXIT_NAME_NAME, animationName)
    }

    private fun removeExitAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, AC_STICKER_EXIT)
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_EXIT_ID_NAME, "")
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_EXIT_NAME_NAME, "")
    }

    private fun getExitAnimationId(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_EXIT_ID_NAME) ?: ""
    }

    private fun getExitAnimationName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_EXIT_NAME_NAME) ?: ""
    }


    private fun addCycleAnimation(marvelBox: MarvelBox, clipId: String, path: String, duration: Long, animationId: Int, animationName: String) {
        // Clearing all three kinds leaves the cycle as the only animation on the clip.
        removeEntryAnimation(marvelBox, clipId)
        removeExitAnimation(marvelBox, clipId)
        removeCycleAnimation(marvelBox, clipId)
        marvelBox.editor.addExtensionEffectToClip(clipId, path, AC_STICKER_CYCLE)
        marvelBox.editor.setExtensionEffectDuration(clipId, AC_STICKER_CYCLE, duration)
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_CYCLE_ID_NAME, animationId.toString())
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_CYCLE_NAME_NAME, animationName)
    }

    private fun removeCycleAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, AC_STICKER_CYCLE)
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_CYCLE_ID_NAME, "")
        marvelBox.editor.setClipExtra(clipId, AA_STICKER_CYCLE_NAME_NAME, "")
    }

    private fun getCycleAnimationId(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_CYCLE_ID_NAME) ?: ""
    }

    private fun getCycleAnimationName(marvelBox: MarvelBox, clipId: String): String {
        return marvelBox.editor.getClipExtra(clipId, AA_STICKER_CYCLE_NAME_NAME) ?: ""
    }

}
