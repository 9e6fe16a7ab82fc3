package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class ChoosedVideoBinder(private val mPreviewView: CombinePreviewView) : BaseItemBinder<SingleVideo, ChoosedVideoHolder>() {

    /**
     * The delete listener is set once per created holder; binding an item later does not attach
     * another one.
     */
    override fun onCreateViewHolder(layoutInflater: LayoutInflater,
                                    parent: ViewGroup): ChoosedVideoHolder {
        val itemView = createItemView(layoutInflater, parent, R.layout.shootcut_video_choosed_item_layout)
        val choosedHolder = ChoosedVideoHolder(itemView)
        choosedHolder.setOnDeleteListener(selectedVideoDeleteCallback(this))
        return choosedHolder
    }
}
