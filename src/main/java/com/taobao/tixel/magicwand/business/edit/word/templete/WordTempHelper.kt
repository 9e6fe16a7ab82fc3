/*
 * Static helpers that read text clips from a MarvelBox editor. One joins the strings of all text
 * clips with slashes. One turns each text clip's position, anchor and content size into a bounding
 * rectangle. One tests whether a Clip is a WordItem whose type2 is 6.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.graphics.RectF
import android.util.Pair
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class WordTempHelper {

    companion object {

        /**
         * Any Clip that is not a WordItem returns false, whatever its other fields hold.
         */
        fun isSpecialWordClip(clip: Clip): Boolean {
            return clip is WordItem && clip.type2 == 6;
        }

        /**
         * Texts follow the order of getClipIdsInAllTracks, each with a slash appended, and the
         * last slash is then removed: texts "a" and "b" give "a/b", and no text clips give an
         * empty string.
         */
        fun joinTexts(marvel: MarvelBox): String {
            val texts = marvel.editor.getClipIdsInAllTracks("text");
            val textBuilder = StringBuffer();
            for (textId in texts) {
                textBuilder.append(marvel.editor.getText(textId) + "/")
            }
            // This guard covers the case of no text clips, where deleteCharAt(-1) would throw.
            if (textBuilder.length > 0) {
                textBuilder.deleteCharAt(textBuilder.length - 1)
            }
            return textBuilder.toString()
        }

        /**
         * The anchor is used as a fraction of the content size, and the anchor point sits at the
         * position. For example, position (100, 50), anchor (0.5, 0.5) and size 40×20 give left
         * 80, top 40 and RectF(80, 40, 120, 60).
         */
        fun buildTextRects(marvel: MarvelBox): List<Pair<String,RectF>>{
            val textIds = marvel.editor.getClipIdsInAllTracks("text")
            val textRects = ArrayList<Pair<String,RectF>>()
            for (textId in textIds) {
                val anchorX = marvel.editor.getAnchorX(textId);
                val anchorY = marvel.editor.getAnchorY(textId);
                val positionX = marvel.editor.getPositionX(textId);
                val positionY = marvel.editor.getPositionY(textId);

                val contentWidth = marvel.editor.getContentWidth(textId);
                val contentHeight = marvel.editor.getContentHeight(textId);
                val left = positionX - anchorX * contentWidth;
                val top = positionY - anchorY * contentHeight;
                val rectF = RectF(left, top, left+contentWidth, top+contentHeight)
                // Each rectangle is paired with its clip id, and the list keeps the order of the
                // id list.
                textRects.add(Pair(textId,rectF))
            }
            return textRects;
        }
    }
}
