/*
 * Shrinks a text clip's in, out and loop animation durations in the editor so they fit within the
 * clip's length, and returns whether any property was written.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class WordAnimationHelper {
    companion object {
        /**
         * 调整动画时间
         */
        fun adjustWordAnimationData(marvelBox: MarvelBox, wordClipInfo: WordItem): Boolean {
            var isAdjust = false
            val duration = wordClipInfo.durationUs
            // A zero or negative duration leaves every property untouched and returns false.
            if (duration <= 0) {
                return isAdjust
            }
            val clipId = wordClipInfo.clipId
            var maxInTime = marvelBox.editor.getLongProperty(clipId, "text", "In_DurationUs")
            var maxOutTime = marvelBox.editor.getLongProperty(clipId, "text", "Out_DurationUs")
            var maxLoopTime = marvelBox.editor.getLongProperty(clipId, "text", "Loop_DurationUs")

            // 动画时长之和大于总时间
            val total = maxInTime + maxOutTime
            if (total > duration) {
                // The two durations are scaled in proportion: in 600000, out 400000 and duration
                // 500000 give a total of 1000000, so in becomes 300000 and out becomes 200000.
                marvelBox.editor.setLongProperty(clipId, "text", "In_DurationUs", (maxInTime / total.toFloat() * duration).toLong())
                marvelBox.editor.setLongProperty(clipId, "text", "Out_DurationUs", (maxOutTime / total.toFloat() * duration).toLong())
                isAdjust = true
            }

            // 循环时长大于总时间
            if (maxLoopTime > duration) {
                // Loop is checked on its own and clamped to the whole duration, whether or not in
                // and out were scaled.
                marvelBox.editor.setLongProperty(clipId, "text", "Loop_DurationUs", duration)
                isAdjust = true
            }
            return isAdjust
        }
    }
}
