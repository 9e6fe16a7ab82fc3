/*
 * Manages the entry, exit and loop animations attached to one sticker clip through the MarvelBox
 * editor. Each kind is an extension effect stored under a fixed slot name ("StickerEntry",
 * "StickerExit" or "StickerCycle"). Its id and display name are mirrored into clip extras whose
 * keys end with the same slot name, so they can be read back later. Public methods take an integer
 * type (1 entry, 2 exit, 3 loop) and dispatch to private per-kind helpers. Setting a loop clears
 * all three slots, and setting entry or exit clears that slot plus the loop, so after any set call
 * a loop never sits beside entry or exit.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.tixel.magicwand.business.edit.sticker.StickerClipInfo
import com.taobao.tixel.pimarvel.marvel.MarvelBox

object StickerAnimationUtils {

    /**
     * Any type other than 1, 2 or 3 falls through the when and nothing is added.
     */
    fun setStickerAnimation(marvelBox: MarvelBox, clipId: String, type: Int, path: String, durationUs: Long, tid: Int, name: String) {
        when(type) {
            1 -> {
                setStickerEnterAnimation(marvelBox, clipId, path, durationUs, tid, name)
            }
            2 -> {
                setStickerExitAnimation(marvelBox, clipId, path, durationUs, tid, name)
            }
            3 -> {
                setStickerLoopAnimation(marvelBox, clipId, path, durationUs, tid, name)
            }
        }
    }

    /**
     * As with setting, an unrecognised type removes nothing.
     */
    fun removeStickerAnimation(marvelBox: MarvelBox, clipId: String, type: Int) {
        when(type) {
            1 -> {
                removeStickerEnterAnimation(marvelBox, clipId)
            }
            2 -> {
                removeStickerExitAnimation(marvelBox, clipId)
            }
            3 -> {
                removeStickerLoopAnimation(marvelBox, clipId)
            }
        }
    }

    /**
     * Returns the animation id that the set helpers wrote as the decimal form of tid. Unlike set
     * and remove, any type other than 1 or 2 reads the loop slot.
     */
    fun getStickerAnimation(marvelBox: MarvelBox, clipId: String, type: Int): String? {
        return when(type) {
            1 -> {
                getStickerEnterAnimation(marvelBox, clipId)
            }
            2 -> {
                getStickerExitAnimation(marvelBox, clipId)
            }
            3 -> {
                getStickerLoopAnimation(marvelBox, clipId)
            }
            else -> {
                getStickerLoopAnimation(marvelBox, clipId)
            }
        }
    }

    /**
     * Reads the name extra written by the set helpers, again defaulting to the loop slot for
     * unknown types.
     */
    fun getStickerAnimationName(marvelBox: MarvelBox, clipId: String, type: Int): String? {
        return when(type) {
            1 -> {
                getStickerEnterAnimationName(marvelBox, clipId)
            }
            2 -> {
                getStickerExitAnimationName(marvelBox, clipId)
            }
            3 -> {
                getStickerLoopAnimationName(marvelBox, clipId)
            }
            else -> {
                getStickerLoopAnimationName(marvelBox, clipId)
            }
        }
    }

    /**
     * Only changes the effect's duration, not the stored id or name. Any type other than 1 or 2
     * writes to the loop slot.
     */
    fun setStickerAnimationDurationUs(marvelBox: MarvelBox, clipId: String, type: Int, durationUs: Long) {
        when(type) {
            1 -> {
                marvelBox.editor.setExtensionEffectDuration(clipId, "StickerEntry", durationUs)
            }
            2 -> {
                marvelBox.editor.setExtensionEffectDuration(clipId, "StickerExit", durationUs)
            }
            3 -> {
                marvelBox.editor.setExtensionEffectDuration(clipId, "StickerCycle", durationUs)
            }
            else -> {
                marvelBox.editor.setExtensionEffectDuration(clipId, "StickerCycle", durationUs)
            }
        }
    }

    /**
     * Reads durations from the same slot names that the set helpers use. Unknown types return the
     * loop slot's duration.
     */
    fun getStickerAnimationDurationUs(marvelBox: MarvelBox, clipId: String, type: Int): Long {
        return when(type) {
            1 -> {
                marvelBox.editor.getEffectDurationUs(clipId, "StickerEntry")
            }
            2 -> {
                marvelBox.editor.getEffectDurationUs(clipId, "StickerExit")
            }
            3 -> {
                marvelBox.editor.getEffectDurationUs(clipId, "StickerCycle")
            }
            else -> {
                marvelBox.editor.getEffectDurationUs(clipId, "StickerCycle")
            }
        }
    }

    /**
     * Fits the clip's animation durations into the sticker's own length. It returns false only
     * when all three durations are zero or negative; otherwise it returns true, even if nothing
     * was changed.
     */
    fun adjustStickerAnimationDuration(marvelBox: MarvelBox, clipInfo: StickerClipInfo): Boolean {
        val clipId = clipInfo.clipId
        var enterAnimDuration = getStickerAnimationDurationUs(marvelBox, clipId, 1)
        var exitAnimDuration = getStickerAnimationDurationUs(marvelBox, clipId, 2)
        var loopAnimDuration = getStickerAnimationDurationUs(marvelBox, clipId, 3)

        if (enterAnimDuration <= 0 && exitAnimDuration <=0 && loopAnimDuration <= 0) {
            return false
        }

        val stickerDuration = clipInfo.durationUs

        // If entry plus exit overflow the sticker, both are scaled in proportion to their share.
        // For example, entry 600000, exit 400000 and sticker 800000 give entry 800000*0.6 = 480000
        // and exit 800000*0.4 = 320000. The loop duration is not checked on this path.
        if (enterAnimDuration + exitAnimDuration > stickerDuration) {
            // The float ratio is truncated by toLong, so the two new durations can add up to
            // slightly less than stickerDuration.
            setStickerAnimationDurationUs(marvelBox, clipId, 1, (stickerDuration * (enterAnimDuration / (enterAnimDuration + exitAnimDuration).toFloat())).toLong())
            setStickerAnimationDurationUs(marvelBox, clipId, 2, (stickerDuration * (exitAnimDuration / (enterAnimDuration + exitAnimDuration).toFloat())).toLong())
            return true
        } else {
            // Entry and exit already fit here, so only the loop is clamped. For example, a loop of
            // 2000000 on a 1500000 sticker becomes 1500000.
            if (loopAnimDuration > stickerDuration) {
                setStickerAnimationDurationUs(marvelBox, clipId, 3, stickerDuration)
            }
            return true
        }
    }

    /**
     * Enter Animation
     */
    private fun setStickerEnterAnimation(marvelBox: MarvelBox, clipId: String, path: String, durationUs: Long, tid: Int, name: String) {
        // Clearing the slot first drops any earlier entry effect and its extras before the new one
        // is added.
        removeStickerEnterAnimation(marvelBox, clipId)

        // remove loop animation
        removeStickerLoopAnimation(marvelBox, clipId)

        // The slot name passed here is the key that later duration, removal and lookup calls use
        // to find this effect.
        marvelBox.editor.addExtensionEffectToClip(clipId, path, "StickerEntry")
        marvelBox.editor.setExtensionEffectDuration(clipId, "StickerEntry", durationUs)

        // The tid is kept as a string so getStickerAnimation can return it; the name key is read
        // by getStickerAnimationName.
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry", tid.toString())
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry", name)
    }

    /**
     * Removes the effect and overwrites both extras, so a later get no longer returns the old id
     * or name.
     */
    private fun removeStickerEnterAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, "StickerEntry")

        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry", "")
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry", "")
    }

    private fun getStickerEnterAnimation(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerEntry")
    }

    private fun getStickerEnterAnimationName(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerEntry")
    }

    /**
     * Exit Animation
     */
    private fun setStickerExitAnimation(marvelBox: MarvelBox, clipId: String, path: String, durationUs: Long, tid: Int, name: String) {
        // Same sequence as the entry helper: clear the slot, drop the loop, add the effect, set
        // its duration, then record the id and name.
        removeStickerExitAnimation(marvelBox, clipId)
        
        // remove loop animation
        removeStickerLoopAnimation(marvelBox, clipId)


        marvelBox.editor.addExtensionEffectToClip(clipId, path, "StickerExit")
        marvelBox.editor.setExtensionEffectDuration(clipId, "StickerExit", durationUs)

        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit", tid.toString())
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit", name)
    }

    private fun removeStickerExitAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, "StickerExit")

        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit", "")
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit", "")
    }

    private fun getStickerExitAnimation(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerExit")
    }

    private fun getStickerExitAnimationName(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerExit")
    }

    /**
     * Loop Animation
     */
    private fun setStickerLoopAnimation(marvelBox: MarvelBox, clipId: String, path: String, durationUs: Long, tid: Int, name: String) {
        // A loop replaces every other sticker animation, so all three slots are cleared before the
        // new effect is added.
        removeStickerEnterAnimation(marvelBox, clipId)
        removeStickerExitAnimation(marvelBox, clipId)
        removeStickerLoopAnimation(marvelBox, clipId)

        marvelBox.editor.addExtensionEffectToClip(clipId, path, "StickerCycle")
        marvelBox.editor.setExtensionEffectDuration(clipId, "StickerCycle", durationUs)

        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle", tid.toString())
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle", name)
    }

    /**
     * Called from every set helper, which is what keeps a loop from sitting beside an entry or
     * exit effect.
     */
    private fun removeStickerLoopAnimation(marvelBox: MarvelBox, clipId: String) {
        marvelBox.editor.removeExtensionEffectFromClip(clipId, "StickerCycle")

        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle", "")
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle", "")
    }

    private fun getStickerLoopAnimation(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_id_StickerCycle")
    }

    private fun getStickerLoopAnimationName(marvelBox: MarvelBox, clipId: String): String? {
        return marvelBox.editor.getClipExtra(clipId, "qinpai_sticker_animation_name_StickerCycle")
    }


    /**
     * Maps a display name to a type code by substring. The first keyword is checked before the
     * second, so a name containing both returns 1. A null name, or one containing neither keyword,
     * returns 3.
     */
    fun getAnimationType(name: String?): Int {
        if (name?.contains("入场") == true) {
            return 1
        } else if (name?.contains("出场") == true) {
            return 2
        }
        return 3
    }
}
