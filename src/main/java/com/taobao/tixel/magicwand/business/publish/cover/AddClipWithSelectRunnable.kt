/*
 * Fills an inlined clip's transform from where the editor currently places another clip, then
 * refreshes that clip's bubble in the cover view. It selects sub-project pId before any editor
 * reads, copies anchor, position, scale and content size of runClip into inlinedClip's transform,
 * and then turns the position from anchor-relative into centre-relative.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.util.Log
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.edit.ITransform
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip

class AddClipWithSelectRunnable(private val runClip: BaseClip, private val presenter: CoverSelectPresenter, private val inlinedClip: BaseClip, private val pId: String) : Runnable {
    override fun run() {
        // When the static `$ipChange` hook is set, the call is handed to its ipc$dispatch with the
        // receiver, and the normal body is skipped.
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("5c510192", *arrayOf(this))
            return
        }
        presenter.mMarvelBox.meEditor.selectSubProject(pId)
        // The cast throws ClassCastException if inlinedClip does not implement ITransform.
        val transformInfo = (inlinedClip as ITransform).transformInfo
        transformInfo.mXAnchor = presenter.mMarvelBox.meEditor.getAnchorX(runClip.clipId, runClip.clipType)
        transformInfo.mYAnchor = presenter.mMarvelBox.meEditor.getAnchorY(runClip.clipId, runClip.clipType)
        transformInfo.mXOffset = presenter.mMarvelBox.meEditor.getPositionX(runClip.clipId)
        transformInfo.mYOffset = presenter.mMarvelBox.meEditor.getPositionY(runClip.clipId)
        transformInfo.mScale = presenter.mMarvelBox.meEditor.getScale(runClip.clipId)
        transformInfo.mWidth = presenter.mMarvelBox.meEditor.getContentWidth(runClip.clipId)
        transformInfo.mHeight = presenter.mMarvelBox.meEditor.getContentHeight(runClip.clipId)
        // Move the offset from the anchor point to the content centre
        transformInfo.mXOffset += (0.5f - transformInfo.mXAnchor) * transformInfo.mWidth
        // Example: anchor 0 with width 200 moves X by +100, anchor 1 moves it by -100, and anchor
        // 0.5 leaves it unchanged; Y uses the height the same way.
        transformInfo.mYOffset += (0.5f - transformInfo.mYAnchor) * transformInfo.mHeight
        Log.d("CoverSelectPresenter", transformInfo.toString())
        // The bubble is updated for runClip, not for the inlined clip whose transform was just
        // filled.
        presenter.mCoverSelectView.updateBubble(runClip)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
