/*
 * Clamps a text clip's in, out and loop animation durations so that none overruns the clip's own
 * duration. These durations are long properties of the clip's "text" entry in the editor. It
 * returns true only if it rewrote a property.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class DurationAdjuster() {
    companion object {
        fun adjustDurations(marvelBox: MarvelBox, wordClipInfo: WordItem): Boolean {
            // A clip with zero or negative duration is left untouched and reported as unchanged.
            if (wordClipInfo.getDurationUs() <= 0) {
                return false
            }
            var adjusted = false
            val clipId = wordClipInfo.getClipId()
            val inTime: Long = marvelBox.editor.getLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_IN_KEY)
            val outTime: Long = marvelBox.editor.getLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_OUT_KEY)
            val loopTime: Long = marvelBox.editor.getLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_LOOP_KEY)
            // In and out share the clip, so when their sum is too long both shrink in proportion.
            // For example, in 600, out 600 and clip 1000 give 500 and 500. Truncation by toLong
            // can leave the sum slightly under the clip.
            if (inTime + outTime > wordClipInfo.getDurationUs()) {
                marvelBox.editor.setLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_IN_KEY, (inTime / (inTime + outTime).toFloat() * wordClipInfo.getDurationUs()).toLong())
                marvelBox.editor.setLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_OUT_KEY, (outTime / (inTime + outTime).toFloat() * wordClipInfo.getDurationUs()).toLong())
                adjusted = true
            }
            // Loop is checked on its own and is simply capped at the clip duration.
            if (loopTime > wordClipInfo.getDurationUs()) {
                marvelBox.editor.setLongProperty(clipId, "text", WordAnimationData.CLASSIFY_TYPE_ANIMATE_LOOP_KEY, wordClipInfo.getDurationUs())
                adjusted = true
            }
            return adjusted
        }
    }
}
