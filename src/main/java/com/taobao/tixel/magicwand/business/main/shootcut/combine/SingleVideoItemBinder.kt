/*
 * Creates holders for full-size single video items. Each item is a SingleVideoItemView built in
 * code instead of inflated, sized to fill its parent, and given the preview view's callback.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class SingleVideoItemBinder(private val previewView: CombinePreviewView
) : BaseItemBinder<Any?, SingleVideoItemHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater,
                                    parent: ViewGroup): SingleVideoItemHolder {
        val context = parent.context
        val itemView = SingleVideoItemView(context)
        // MATCH_PARENT on both axes makes each item take the whole parent size; without it the
        // view would use default sizing.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The callback is read from previewView at creation time, so each holder keeps the value
        // current at that moment.
        val singleVideoItemHolder = SingleVideoItemHolder(itemView, previewView.viewCallback)
        return singleVideoItemHolder
    }
}
