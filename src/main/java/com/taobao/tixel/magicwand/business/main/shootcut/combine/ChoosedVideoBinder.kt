/*
 * Builds view holders for chosen-video items. Each holder is inflated from its item layout and
 * gets a delete action that keeps a reference back to this binder.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class ChoosedVideoBinder(internal val previewView: CombinePreviewView) : BaseItemBinder<Any?, ChoosedVideoHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater,
                                    parent: ViewGroup): ChoosedVideoHolder {
        val itemView = inflateView(layoutInflater, parent, R.layout.shootcut_video_choosed_item_layout)
        val choosedHolder = ChoosedVideoHolder(itemView)
        // Set here so that every holder from this binder has the delete action before it is bound.
        choosedHolder.onDeleteListener = ChoosedVideoClickAction(this)
        return choosedHolder
    }
}
