/*
 * Reads and edits the text clips of whichever project the editor currently has selected. joinTexts
 * and getTextRects list every text clip across all tracks. getNextText and setClipText first
 * select the word clip's sub-project and work on the sub-clip id stored in WordTextData.
 * getNextText also updates that stored id, which setClipText then uses.
 */
package com.taobao.tixel.pimarvel.model.word

import android.graphics.RectF
import android.text.TextUtils
import android.util.Pair
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.BaseClip

class WordHelper {
    companion object {
        fun joinTexts(marvel: MarvelBox): String {
            val pairs = marvel.editor.getClipIdsInAllTracks("text")
            val sb = StringBuffer()
            pairs.forEach {
                sb.append(marvel.editor.getText(it)).append("/")
            }
            // Drops the trailing "/" so texts a, b, c give "a/b/c"; with no text clips the result
            // is the empty string.
            if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        //切换到下一个文字 clip，末尾时回到第一个
        fun getNextText(marvelBox: MarvelBox, clip: WordTextData): String {
            //先进入子工程
            marvelBox.editor.selectProjectByClip(clip.clipId)
            val currentFontId = clip.selectSubClipId
            val list = marvelBox.editor.getClipIdsInAllTracks("text")
            // With zero or one text clip there is nothing to switch to: an empty string is
            // returned and the stored sub-clip id stays unchanged.
            if (list.size <= 1) return ""
            val index = list.indexOf(currentFontId)
            // The last index wraps to 0, and an id not found in the list (index -1) also yields 0,
            // the first clip.
            val newIndex = if (index == list.size - 1) 0 else index + 1
            clip.selectSubClipId = list[newIndex]
            return marvelBox.editor.getText(list[newIndex])
        }


        fun setClipText(marvelBox: MarvelBox, clip: WordTextData, text: String?) {
            // Does nothing until a sub-clip id has been chosen, for example by getNextText.
            if(TextUtils.isEmpty(clip.selectSubClipId)) return
            marvelBox.editor.selectProjectByClip(clip.clipId)
            marvelBox.editor.setText(clip.selectSubClipId,text)
        }

        /**
         * Pairs each text clip id with its rectangle, computed as in the goodsticker helper: left
         * = positionX - anchorX × width and top = positionY - anchorY × height.
         */
        fun getTextRects(marvel: MarvelBox): List<Pair<String, RectF>> {
            val pairs = marvel.editor.getClipIdsInAllTracks("text")
            val list: MutableList<Pair<String, RectF>> = kotlin.collections.ArrayList()
            pairs.forEach {
                val anchorX = marvel.editor.getAnchorX(it)
                val anchorY = marvel.editor.getAnchorY(it)
                val positionX = marvel.editor.getPositionX(it)
                val positionY = marvel.editor.getPositionY(it)
                val w = marvel.editor.getContentWidth(it)
                val h = marvel.editor.getContentHeight(it)
                val left = positionX - anchorX * w
                val top = positionY - anchorY * h
                val right = left + w
                val bottom = top + h
                list.add(Pair(it, RectF(left, top, right, bottom)))
            }
            return list
        }

        fun isWordTemplateClip(clip: BaseClip): Boolean {
            // Only WordTextData clips can be templates, and only those whose styleType is 6, the
            // value addWordTemplate assigns.
            return if (clip !is WordTextData)
                return false
            else clip.styleType == 6
        }
    }


}
