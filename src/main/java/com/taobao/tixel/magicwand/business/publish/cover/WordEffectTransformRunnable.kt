/*
 * Copies a clip's current position, scale and content size from the Marvel editor into a
 * transform's info. It then asks the cover view to redraw the bubble for that clip.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.business.edit.ITransform
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.marvel.MarvelBox

internal class WordEffectTransformRunnable(
        private val transform: ITransform,
        private val presenter: CoverSelectPresenter,
        private val clipId: String,
        private val clip: BaseClip
): Runnable{

    override fun run() {
        val editor: MarvelBox.MeEditor = presenter.mMarvelBox.meEditor
        // All five values are looked up in the editor by clipId, not read from clip.
        transform.transformInfo.mXOffset = editor.getPositionX(clipId)
        transform.transformInfo.mYOffset = editor.getPositionY(clipId)
        transform.transformInfo.mScale = editor.getScale(clipId)
        transform.transformInfo.mWidth = editor.getContentWidth(clipId)
        transform.transformInfo.mHeight = editor.getContentHeight(clipId)
        // The bubble update runs only after all five fields have been written.
        presenter.mCoverSelectView.updateBubble(clip)
    }
}
