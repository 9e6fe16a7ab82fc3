/*
 * Refreshes a word clip's stored transform from the Marvel editor's current state for that clip's
 * id. It then updates the clip's bubble in the cover view.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData

internal class WordStyleTransformRunnable(
        private val info: WordClipInfo,
        private val presenter: CoverSelectPresenter,
        private val data: WordEffectData
): Runnable{

    override fun run() {
        // Each value is fetched by the clip's own id and overwrites the matching field in its
        // transformInfo.
        info.transformInfo.mXOffset = presenter.mMarvelBox.meEditor
                .getPositionX(info.clipId)
        info.transformInfo.mYOffset = presenter.mMarvelBox.meEditor
                .getPositionY(info.clipId)
        info.transformInfo.mScale = presenter.mMarvelBox.meEditor
                .getScale(info.clipId)
        info.transformInfo.mWidth = presenter.mMarvelBox.meEditor
                .getContentWidth(info.clipId)
        info.transformInfo.mHeight = presenter.mMarvelBox.meEditor
                .getContentHeight(info.clipId)
        // The cast passes the WordClipInfo to updateBubble as a BaseClip.
        presenter.mCoverSelectView.updateBubble(info as BaseClip)
    }
}
