/*
 * Creates holders for small video items inflated from their layout. Two actions are wired onto
 * each holder, one for selection and one for clicks, and both are built with this binder.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class SmallVideoBinder(internal val previewView: CombinePreviewView) : BaseItemBinder<Any?, SingleVideoSmallHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater,
                                    parent: ViewGroup): SingleVideoSmallHolder {
        val itemView = inflateView(layoutInflater, parent, R.layout.shootcut_video_detail_small_item_layout)
        val smartCutSmallVideoHolder = SingleVideoSmallHolder(itemView)
        // Selection goes to SmallVideoSelectAction.
        smartCutSmallVideoHolder.onSelectCallback = SmallVideoSelectAction(this)
        // Clicks go to SmallVideoMoveUpAction, which is kept separate from selection so the two
        // callbacks can be changed independently.
        smartCutSmallVideoHolder.onClickCallback = SmallVideoMoveUpAction(this)
        return smartCutSmallVideoHolder
    }
}
