/*
 * Marks the clip whose clipId matches the segment's id as selected and syncs it. mSegment must be
 * a TextSegment or the cast throws.
 */
package com.taobao.tixel.magicwand.business.cut

import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment

class SelectSegmentRunnable(val mPresenter: CutVideoEditPresenter, val mSegment: Any) : Runnable {
    override fun run() {
        val clip = CutVideoEditPresenter.getClipList(mPresenter).firstOrNull { it.clipId == (mSegment as TextSegment).id }
        if (clip != null) {
            clip.isSelected = true
            CutVideoEditPresenter.syncClipInfo(mPresenter, clip)
        }
    }
}
