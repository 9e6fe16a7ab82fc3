/*
 * Adds product-word stickers to the editor and edits them: each sticker is a sub-project clip
 * loaded from the marvel.json path below, tagged through clip extras. addGoodSticker creates the
 * clip with addStickerClip and then fills it in with applyStickerTemplate. applyStickerTemplate,
 * setStickerText and collectTextRects enter the clip's sub-project with selectProjectByClip, query
 * its text (and, for the template, effect) tracks, and switch back with selectMainProject before
 * every return. The clip extras are written after that switch back.
 */
package com.taobao.tixel.pimarvel.model.goodsticker

import android.graphics.RectF
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File

class GoodStickerHelper {
    companion object {
        /**
         * 添加商品词贴纸，失败时返回 null
         */
        fun addGoodSticker(marvelBox: MarvelBox, trackId: String?, layoutStart: Long, layoutEnd: Long,
                           data: StickerMaterial2): String? {
            // The sub-project source is always the fixed marvel.json path, not the material's own
            // path; the material path is applied later as the effect's image.
            val subProjectPath = marvelJsonPath
            //根部子工程
            val clipId = addStickerClip(
                    marvelBox,
                    trackId,
                    layoutStart,
                    layoutEnd,
                    data.mMaterialDetail.name,
                    subProjectPath,
                    data.headerUrl,
                    2
            )
            // A null or blank id means the clip was not created, so nothing else is written and
            // the caller gets null.
            if (clipId.isNullOrBlank()) return null

            val editor = marvelBox.editor

            //商品词贴纸的缩放为默认的0.7
            editor.setScale(clipId, 0.7f)
            //以下为自定义字段的信息
            //标识贴纸的类型，商品词为good_sticker
            editor.setClipExtra(clipId, "qinpai_qn_subproject_clip_type", "good_sticker")

            //将文字内容设置为 name 字段
            editor.setClipExtra(clipId, "qinpai_qn_text", data.mMaterialDetail.name)
            val path = data.mMaterialPath
            // applyStickerTemplate also rewrites the clip name, logo URL and sticker type extras
            // from the material detail, replacing the values addStickerClip wrote.
            val success = applyStickerTemplate(marvelBox, clipId, path, data.mMaterialDetail)
            // On failure the clip created above stays in place; only the returned id becomes null.
            if (!success)
                return null
            //add successful
            return clipId
        }

        //添加子工程贴纸 clip 并写入贴纸信息
        fun addStickerClip(
                marvelBox: MarvelBox,
                trackId: String?,
                layoutStart: Long,
                layoutEnd: Long,
                name: String?,
                path: String,
                logo: String,
                stickerType: Int): String? {
            val editor = marvelBox.editor
            // The given track id is passed, or an empty one when it is null; the clip spans
            // layoutStart to layoutEnd with source start 0.
            val clipId = editor.addSubProjectClip(trackId ?: "", path, layoutStart, 0, layoutEnd)
            // Stops before any scale or extra is written when the editor returned no clip id.
            if (clipId.isNullOrBlank()) return null
            editor.setScale(clipId, 0.5f)
            editor.setClipExtra(clipId, "qinpai_qn_sticker_type", "" + stickerType)
            editor.setClipExtra(clipId, "qinpai_qn_clip_name", name)
            editor.setClipExtra(clipId, "qinpai_qn_sticker_logo_url", logo)
            // Only sticker type 1 gets volume 100; any other type, such as the 2 passed by
            // addGoodSticker, stores -1.
            val defaultVolume = if (stickerType == 1) 100 else -1
            editor.setClipExtra(clipId, "qinpai_qn_clip_volume", "" + defaultVolume)

            return clipId
        }

        /**
         * Returns false without changing text, effect or extras when the sub-project lacks a
         * "text" track or an "Effect" track; either check failing is enough.
         */
        fun applyStickerTemplate(marvelBox: MarvelBox, clipId: String?, path: String?, detail: MaterialDetail): Boolean {
            val editor = marvelBox.editor
            editor.selectProjectByClip(clipId)
            val textTracks = editor.getTrackIds("text")
            val effectTracks = editor.getTrackIds("Effect")
            if (textTracks.isEmpty() || effectTracks.isEmpty()) {
                editor.selectMainProject()
                return false
            }
            //设置字幕和字幕对应的动效
            val texts = editor.getClipIds(textTracks[0])
            // Only the first clip of the first text track gets the name; an empty track is skipped
            // without failing.
            if (texts.isNotEmpty()) {
                editor.setText(texts[0], detail.name)
            }
            val effs = editor.getClipIds(effectTracks[0])
            // The material path becomes the "Script_ImagePath" string property of the first clip
            // on the first effect track.
            if (effs.isNotEmpty()) {
                //更新模板贴纸的素材
                editor.setStringProperty(
                        effs[0],
                        "Effect",
                        "Script_ImagePath",
                        path
                )
            }
            //回到正常工程模式
            editor.selectMainProject()

            //以下为自定义字段的信息
            //商品词贴纸标记clip名称
            editor.setClipExtra(clipId, "qinpai_qn_clip_name", detail.name)
            editor.setClipExtra(clipId, "qinpai_qn_sticker_logo_url", detail.logoUrl)
            //标识贴纸的类型，推荐商品词为2
            editor.setClipExtra(clipId, "qinpai_qn_sticker_type", 2.toString())

            return true
        }

        /**
         * Works like the text half of applyStickerTemplate, and returns false only when the
         * sub-project has no text track.
         */
        fun setStickerText(marvelBox: MarvelBox, clipId: String?, text: String?): Boolean {
            //先进入子工程
            val editor = marvelBox.editor
            editor.selectProjectByClip(clipId)
            //寻找字幕所在的clip
            val textTracks = editor.getTrackIds("text")
            if (textTracks.isEmpty()) {
                editor.selectMainProject()
                return false
            }
            val texts = editor.getClipIds(textTracks[0])
            //设置clip的内容为传入的文字
            if (texts.isNotEmpty()) {
                editor.setText(texts[0], text)
            }
            //回到主工程
            editor.selectMainProject()

            //以下为自定义字段的信息
            editor.setClipExtra(clipId, "qinpai_qn_text", text)
            // True is returned even when the text track held no clip, in which case only the
            // qinpai_qn_text extra changed.
            return true
        }

        private const val MATERIAL_DIR = "goodStickerjs"
        private const val MARVEL_JSON = "marvel.json"
        /**
         * Recomputed on every read from PathUtil's external files directory plus
         * goodStickerjs/marvel.json.
         */
        val marvelJsonPath: String
            get() = PathUtil.getExternalFilesDirPath() + File.separator + MATERIAL_DIR + File.separator + MARVEL_JSON

        /**
         * 更新资源源
         */
        fun replaceClipRes(marvelBox: MarvelBox, clipId: String) {
            val editor = marvelBox.editor
            val fakePath = marvelJsonPath
            //更新资源
            editor.changeClipRes(clipId, fakePath, 0, editor.getClipSourceEndTimeUs(clipId))
        }

        /**
         * Returns one rectangle per text clip in any track of the sub-project, in the order the
         * editor lists them; an empty list if there are none.
         */
        fun collectTextRects(marvelBox: MarvelBox, clipID: String?): MutableList<RectF> {
            //先进入子工程
            marvelBox.editor.selectProjectByClip(clipID)

            val pairs = marvelBox.editor.getClipIdsInAllTracks("text")
            val list: MutableList<RectF> = kotlin.collections.ArrayList()
            pairs.forEach {
                val anchorX = marvelBox.editor.getAnchorX(it)
                val anchorY = marvelBox.editor.getAnchorY(it)
                val positionX = marvelBox.editor.getPositionX(it)
                val positionY = marvelBox.editor.getPositionY(it)
                val w = marvelBox.editor.getContentWidth(it)
                val h = marvelBox.editor.getContentHeight(it)
                // The anchor is a fraction of the content size, so with position 0.5, anchor 0.5
                // and width 0.2 the left edge is 0.5 - 0.1 = 0.4 and the right edge is 0.6.
                val left = positionX - anchorX * w
                val top = positionY - anchorY * h
                val right = left + w
                val bottom = top + h
                list.add(RectF(left, top, right, bottom))
            }
            marvelBox.editor.selectMainProject()
            return list
        }
    }
}
