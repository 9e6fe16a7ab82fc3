/*
 * Reads a clip's on-screen layout from the box's editor into the clip's transform, and starts
 * media-size probing by posting a MediaInfoTask to ThreadManager. applyLayout copies anchor,
 * position, scale and content size, moves the offset from the anchor to the content center, and
 * fills text bounds for good stickers and word-template clips. The two rotation helpers are used
 * by ResolutionCallbackTask to report the displayed size.
 */
package com.taobao.tixel.pimarvel.marvel

import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.goodsticker.GoodStickerHelper
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.word.WordHelper
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.transform.TransformProvider
import com.taobao.tixel.pimarvel.util.ResolutionListener

object BoxLayoutHelper {
    /**
     * The result reaches the box only when target is non-null; the session extras and the listener
     * get it either way.
     */
    fun loadMediaInfoAsync(target: MarvelBox?, path: String?, resolutionListener: ResolutionListener?) {
        ThreadManager.postOnce(
            3,
            MediaInfoTask(path, target, resolutionListener)
        )
    }

    /**
     * Overload with no box, so only the session extras and the listener receive the size.
     */
    fun loadMediaInfoAsync(path: String?, resolutionListener: ResolutionListener?) = loadMediaInfoAsync(null, path, resolutionListener)

    /**
     * Returns false and leaves the transform untouched when the clip has no transform or the
     * editor reports a zero size; otherwise fills it and returns true.
     */
    fun applyLayout(marvelBox: MarvelBox, clip: BaseClip?): Boolean {
        if (clip !is TransformProvider) {
            return false
        }
        val id = clip.clipId
        val width = marvelBox.editor.getContentWidth(id)
        val height = marvelBox.editor.getContentHeight(id)
        // Only an exact zero in either dimension stops the layout here.
        if (0.0f.compareTo(width) == 0 || 0.0f.compareTo(height) == 0) {
            return false
        }

        val target = clip.transform
        target.xAnchor = marvelBox.editor.getXAnchor(id, clip.clipType)
        target.yAnchor = marvelBox.editor.getYAnchor(id, clip.clipType)
        target.mXOffset = marvelBox.editor.getPositionX(id)
        target.mYOffset = marvelBox.editor.getPositionY(id)
        target.mScale = marvelBox.editor.getScale(id)

        // The size is read again from the editor rather than taken from the locals above.
        target.mWidth = marvelBox.editor.getContentWidth(id)
        target.mHeight = marvelBox.editor.getContentHeight(id)

        // shift the offset from the anchor point to the content center
        target.mXOffset += (0.5f - target.xAnchor) * target.mWidth
        target.mYOffset += (0.5f - target.yAnchor) * target.mHeight

        if (clip is StickerData2) {
            // Non-good stickers get their bounds cleared to null, while word clips that are not
            // templates keep whatever bounds they had.
            target.bounds = if (clip.isGoodSticker) {
                GoodStickerHelper.collectTextRects(marvelBox, id)
            } else null
        } else if (clip is WordTextData) {
            if (WordHelper.isWordTemplateClip(clip)) {
                // The word rects are read in the clip's sub project, so that is selected first.
                // Afterwards the main project is selected, even if another was selected before.
                marvelBox.editor.selectProjectByClip(id)
                // Only the second element of each pair from getTextRects is kept as a bound.
                target.bounds = WordHelper.getTextRects(marvelBox).map { it.second }.toList()
                marvelBox.editor.selectMainProject()
            }
        }
        return true
    }

    // a rotation of 90 or 270 degrees swaps width and height
    fun getWidthForRotation(width: Int, height: Int, rotation: Int): Int {
        return if (rotation == 90 || rotation == 270) {
            height
        } else {
            width
        }
    }

    /**
     * Counterpart of getWidthForRotation: for 1920x1080 at 90 it returns 1920. Any other angle,
     * including 180, keeps the height.
     */
    fun getHeightForRotation(width: Int, height: Int, rotation: Int): Int {
        return if (rotation == 90 || rotation == 270) {
            width
        } else {
            height
        }
    }
}
