/*
 * Static helpers that drive the MarvelBox editor for sticker clips. They add a sub-project clip
 * with its extras, fill a clip's nested project with material text and image path or with user
 * text, swap a clip's resource for a fixed json, and measure text boxes. Each method that enters a
 * sub-project with selectProjectByClip calls selectMainProject before returning on every path.
 * Clip extras are written only after that switch back.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.graphics.RectF
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import java.io.File

class StickerDataHelper {
    companion object {
        fun addStickerClip(
            marvelBox: MarvelBox,
            projectId: String?,
            start: Long,
            end: Long,
            name: String,
            path: String,
            logo: String,
            type: Int
        ): String? {
            val editor = marvelBox.editor
            // A null id skips all extra setup and is returned to the caller unchanged.
            val clipId = editor.addSubProjectClip(projectId, path, start, 0L, end)
            if (clipId != null) {
                editor.setScale(clipId, 0.5f)
                editor.setClipExtra(clipId, "qinpai_sticker_type", type.toString())
                editor.setClipExtra(clipId, "qinpai_clip_name", name)
                editor.setClipExtra(clipId, "qinpai_sticker_logo_url", logo)
                // The volume extra is "100" for type 1 and "-1" for every other type.
                editor.setClipExtra(clipId, "qinpai_clip_volume", (if (type == 1) 100 else -1).toString())
            }
            return clipId
        }

        fun applyMaterialDetail(
            marvelBox: MarvelBox,
            clipId: String?,
            jsonPath: String?,
            detail: MaterialDetail
        ): Boolean {
            val editor = marvelBox.editor
            editor.selectProjectByClip(clipId)
            val textIds = editor.getTrackIds("text")
            val ids = editor.getTrackIds("Effect")
            // Both a text track and an Effect track must exist; otherwise nothing is written and
            // false is returned. Only the first clip of the first track of each kind is changed.
            if (textIds.size > 0 && ids.size > 0) {
                val clipIds = editor.getClipIds(textIds[0])
                if (clipIds.size > 0) {
                    editor.setText(clipIds[0], detail.name)
                }
                val clipIds1 = editor.getClipIds(ids[0])
                if (clipIds1.size > 0) {
                    editor.setStringProperty(
                        clipIds1[0],
                        "Effect",
                        "Script_ImagePath",
                        jsonPath
                    )
                }
                editor.selectMainProject()
                editor.setClipExtra(clipId, "qinpai_clip_name", detail.name)
                editor.setClipExtra(clipId, "qinpai_sticker_logo_url", detail.logoUrl)
                // The type extra becomes "2" whatever type the clip was added with.
                editor.setClipExtra(clipId, "qinpai_sticker_type", 2.toString())
                return true
            }
            editor.selectMainProject()
            return false
        }

        fun applyStickerText(marvelBox: MarvelBox, clipId: String?, text: String?): Boolean {
            val editor = marvelBox.editor
            editor.selectProjectByClip(clipId)
            val ids = editor.getTrackIds("text")
            // Without a text track, false is returned and the text extra is not written. With a
            // text track that has no clips, the extra is still written and true is returned.
            if (ids.size <= 0) {
                editor.selectMainProject()
                return false
            }
            val childClipIds = editor.getClipIds(ids[0])
            if (childClipIds.size > 0) {
                editor.setText(childClipIds[0], text)
            }
            editor.selectMainProject()
            editor.setClipExtra(clipId, "qinpai_text", text)
            return true
        }

        /**
         * Rebuilt on each access from the storage data root, ending in goodStickerjs/marvel.json.
         */
        val marvelJsonPath: String
            get() = (StoragePaths.getDataRoot() + File.separator + "goodStickerjs"
                    + File.separator + "marvel.json")

        //商品贴纸
        fun replaceWithMarvelJson(marvelBox: MarvelBox, clipId: String) {
            val editor = marvelBox.editor
            // The new source range runs from 0 to the clip's current source end time.
            editor.changeClipRes(
                clipId,
                marvelJsonPath,
                0L,
                editor.getClipSourceEndTimeUs(clipId)
            )
        }

        /**
         * 收集clip 内所有text的rect区域
         */
        fun collectTextRects(marvelBox: MarvelBox, clipId: String?): List<RectF> {
            val editor = marvelBox.editor
            editor.selectProjectByClip(clipId)
            val list = ArrayList<RectF>();
            // Text clips are taken from every track of the selected sub-project, not only the
            // first text track as in the methods above.
            val textClips = editor.getClipIdsInAllTracks("text")
            for (textClip in textClips) {
                val anchorX = editor.getAnchorX(textClip)
                val anchorY = editor.getAnchorY(textClip)
                val positionX = editor.getPositionX(textClip)
                val positionY = editor.getPositionY(textClip)
                val contentWidth = editor.getContentWidth(textClip)
                val contentHeight = editor.getContentHeight(textClip)
                // The position marks the anchor point, which sits at anchor fractions of the
                // content size. For example, position 100,50 with anchor 0.5,0.5 and size 40x20
                // gives the rect 80,40,120,60.
                val l = positionX - anchorX * contentWidth
                val t = positionY - anchorY * contentHeight
                list.add(
                    RectF(
                        l,
                        t,
                        l + contentWidth,
                        t + contentHeight
                    )
                )
            }
            editor.selectMainProject()
            return list
        }
    }
}
