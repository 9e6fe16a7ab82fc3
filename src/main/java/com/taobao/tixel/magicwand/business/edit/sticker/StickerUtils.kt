/*
 * Inserts "good sticker" clips into a MarvelBox editor as sub-project clips, then edits the text
 * and image inside those sub-projects. Adding a sticker goes through addSubProjectToMarvel, then
 * sets the scale and extras on the outer clip, then calls changeGoodStickerImageAndText. Methods
 * that work inside a sticker first call selectProjectByClip, which changes the editor's current
 * project. Most of them restore it with selectMainProject before returning, so that later
 * clip-extra calls address the main project.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.graphics.RectF
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import java.io.File

class StickerUtils {

    companion object {
        /**
         * Recomputed on every read. Used as the sub-project template by both
         * addGoodStickerToMarvel and changeDefaultStickerToGoodSticker.
         */
        val marvelJsonPath: String
            get() {
                val path = PathConfig.getBasePrivateFileDirPath() + File.separator + "goodStickerjs" + File.separator + "marvel.json"
                return path
            }

        fun addSubProjectToMarvel(marvelBox: MarvelBox, trackId: String?, startTimeUs: Long,
                                  durationUs: Long, name: String, path: String,
                                  logo: String, stickerType: Int): String? {
            // Adds the clip with source start 0 and the given duration. A null id means the editor
            // did not add it, and nothing else is set.
            val clipId = marvelBox.editor.addSubProjectClip(trackId, path, startTimeUs, 0, durationUs)
            if (null != clipId) {
                // Default scale for every sub-project sticker; addGoodStickerToMarvel overrides it
                // with 0.7 afterwards.
                marvelBox.editor.setScale(clipId, 0.5f)
                // 根据选择贴纸的类型来判断进行赋值
                marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_type", stickerType.toString())
                marvelBox.editor.setClipExtra(clipId, "qinpai_clip_name", name)
                marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_logo_url", logo)
                // Only type 1 gets volume "100". Any other type, such as 2 for good stickers,
                // stores "-1".
                marvelBox.editor.setClipExtra(clipId, "qinpai_clip_volume", (if (stickerType == 1) 100 else -1).toString())
                return clipId
            }
            return null
        }

        fun addGoodStickerToMarvel(marvelBox: MarvelBox, trackId: String?, startTimeUs: Long, durationUs: Long, data: StickerData): String? {
            val clipId = addSubProjectToMarvel(marvelBox, trackId, startTimeUs, durationUs,
                    data.mMaterialDetail.name, marvelJsonPath, data.headerUrl, 2)
            // Stops before any scale or extras are applied when no usable clip id came back.
            if (clipId.isNullOrBlank()) {
                return null
            }
            marvelBox.editor.setScale(clipId, 0.7f)
            // 添加好货贴纸的时候就直接赋值一下边框内容
            marvelBox.editor.setClipExtra(clipId, "qinpai_subproject_clip_type", "good_sticker")
            marvelBox.editor.setClipExtra(clipId, "qinpai_text", data.mMaterialDetail.name)
            // Returns null when the sub-project lacks a text or Effect track. The clip added above
            // is not removed here.
            return if (changeGoodStickerImageAndText(marvelBox, clipId, data.mMaterialPath, data.mMaterialDetail)) clipId else null
        }

        fun changeDefaultStickerToGoodSticker(marvelBox: MarvelBox, clipId: String) {
            // Replaces the clip's resource with the template over the range 0 to the clip's
            // current source end time, so its length is kept.
            marvelBox.editor.changeClipRes(clipId, marvelJsonPath, 0,
                    marvelBox.editor.getClipSourceEndTimeUs(clipId))
        }

        /**
         * Edits only the first clip of the first text track and of the first Effect track; the
         * image is passed through the Script_ImagePath property. Returns false before touching any
         * extras if either track type is missing.
         */
        fun changeGoodStickerImageAndText(marvelBox: MarvelBox, clipId: String?, imagePath: String?, detail: MaterialDetail): Boolean {
            marvelBox.editor.selectProjectByClip(clipId)
            val textTrack = marvelBox.editor.getTrackIds("text")
            val effectTrack = marvelBox.editor.getTrackIds("Effect")
            if (textTrack.isEmpty() || effectTrack.isEmpty()) {
                // Restores the main project before the early return, so the caller's next calls do
                // not land in the sub-project.
                marvelBox.editor.selectMainProject()
                return false
            }
            val textList = marvelBox.editor.getClipIds(textTrack[0])
            if (textList.isNotEmpty()) {
                marvelBox.editor.setText(textList[0], detail.name)
            }
            val imageList = marvelBox.editor.getClipIds(effectTrack[0])
            if (imageList.isNotEmpty()) {
                marvelBox.editor.setStringProperty(imageList[0], "Effect",
                        "Script_ImagePath", imagePath)
            }
            marvelBox.editor.selectMainProject()

            // These extras are written after selectMainProject, so they attach to the outer
            // sticker clip rather than to a clip inside it.
            marvelBox.editor.setClipExtra(clipId, "qinpai_clip_name", detail.name)
            marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_logo_url", detail.logoUrl)
            marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_type", 2.toString())
            return true
        }

        /**
         * Same flow as the image-and-text change, but only a text track is required. The
         * qinpai_text extra is updated even when that track has no clips.
         */
        fun changeGoodStickerText(marvelBox: MarvelBox, clipId: String?, text: String?): Boolean {
            marvelBox.editor.selectProjectByClip(clipId)
            val textTrack = marvelBox.editor.getTrackIds("text")
            if (textTrack.isEmpty()) {
                marvelBox.editor.selectMainProject()
                return false
            }
            val textList = marvelBox.editor.getClipIds(textTrack[0])
            if (textList.isNotEmpty()) {
                marvelBox.editor.setText(textList[0], text)
            }
            marvelBox.editor.selectMainProject()
            marvelBox.editor.setClipExtra(clipId, "qinpai_text", text)
            return true
        }

        fun getGoodStickerText(marvelBox: MarvelBox, clipId: String): String? {
            val wordClip = getGoodStickerWordClipId(marvelBox, clipId)
            // Null when no word clip exists. The main project is reselected here because the
            // lookup leaves the sub-project selected.
            val text = if (wordClip.isNullOrBlank()) null else marvelBox.editor.getText(wordClip)
            marvelBox.editor.selectMainProject()
            return text
        }

        /**
         * Leaves the clip's sub-project selected on every path, so callers must call
         * selectMainProject afterwards.
         */
        fun getGoodStickerWordClipId(marvelBox: MarvelBox, clipId: String): String? {
            marvelBox.editor.selectProjectByClip(clipId)
            val textTrack = marvelBox.editor.getTrackIds("text")
            if (textTrack.isEmpty()) {
                return null
            }
            val textList = marvelBox.editor.getClipIds(textTrack[0])
            if (textList.isEmpty()) {
                return null
            }
            return textList[0]
        }

        /**
         * Collects one rectangle per clip across all text tracks of the sticker's sub-project,
         * built from the editor's position, anchor and content size.
         */
        fun getGoodStickerTextRectF(marvelBox: MarvelBox, clipId: String?): List<RectF> {
            marvelBox.editor.selectProjectByClip(clipId)
            val rectFList = ArrayList<RectF>()
            val textClipList = marvelBox.editor.getClipIdsInAllTracks("text")
            for (textClipId in textClipList) {
                val anchorX = marvelBox.editor.getAnchorX(textClipId)
                val anchorY = marvelBox.editor.getAnchorY(textClipId)
                val posX = marvelBox.editor.getPositionX(textClipId)
                val posY = marvelBox.editor.getPositionY(textClipId)
                val w = marvelBox.editor.getContentWidth(textClipId)
                val h = marvelBox.editor.getContentHeight(textClipId)
                // The anchor is a fraction of the size. For example, posX 200, width 100 and
                // anchorX 0.5 give left 150 and right 250.
                val left = posX - w * anchorX
                val top = posY - h * anchorY
                rectFList.add(RectF(left, top, left + w, top + h))
            }
            marvelBox.editor.selectMainProject()
            return rectFList
        }
    }

}
