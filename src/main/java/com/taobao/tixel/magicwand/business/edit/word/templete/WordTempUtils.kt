/*
 * Static helpers that read the "text" clips of a MarvelBox editor. They join the clips' texts into
 * one string and work out each clip's bounding rectangle from its position, anchor and content
 * size. They also test whether a clip is a word template clip.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.graphics.RectF
import android.util.Pair
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class WordTempUtils {
    companion object {
        fun getAllText(marvel: MarvelBox): String {
            // Clip ids come from every track, in the order the editor returns them.
            val clipIds = marvel.editor.getClipIdsInAllTracks("text")
            val textSb = StringBuffer()
            clipIds.forEach {
                // Each text gets a "/" after it. For example, "A" and "B" build "A/B/", which the
                // trim below turns into "A/B". With no clips the result is an empty string.
                textSb.append(marvel.editor.getText(it) + "/")
            }
            // drop the trailing separator
            if (textSb.isNotEmpty()) {
                textSb.deleteCharAt(textSb.length - 1)
            }
            return textSb.toString()
        }

        fun getAllTextRect(marvel: MarvelBox): MutableList<Pair<String, RectF>> {
            val rectFClipIds: MutableList<Pair<String, RectF>> = ArrayList()
            val wordClipIds = marvel.editor.getClipIdsInAllTracks("text")
            wordClipIds.forEach {
                val ax = marvel.editor.getAnchorX(it)
                val ay = marvel.editor.getAnchorY(it)
                val x = marvel.editor.getPositionX(it)
                val y = marvel.editor.getPositionY(it)
                val w = marvel.editor.getContentWidth(it)
                val h = marvel.editor.getContentHeight(it)
                // The anchor is a fraction of the size. For example, x=100, ax=0.5 and w=40 give
                // left=80 and right=120.
                val left = x - ax * w
                val top = y - ay * h
                // Each rectangle is paired with its clip id, in the same order as the ids.
                rectFClipIds.add(Pair(it, RectF(left, top, w + left, h + top)))
            }
            return rectFClipIds
        }

        fun isWordTemplateClip(clip: BaseClip): Boolean {
            // Clips that are not WordClipInfo, or have any wordType other than 6, give false.
            if (clip is WordClipInfo) {
                if (clip.wordType == 6) {
                    return true
                }
            }
            return false
        }

    }
}
