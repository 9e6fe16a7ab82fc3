/*
 * Builds view holders for the shop video feed. Both holder-creation entry points delegate to
 * createDetailHolder. It wraps a new ShopVideoItemView that is given the slide view's callback, so
 * every item reports through that one shared callback.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class ShopVideoDetailBinder(
    private val slideView: ShopVideoSlideView,
    private val context: Context
) : BaseItemBinder<Any, ShopVideoDetailHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup
    ): RecyclerView.ViewHolder {
        return createDetailHolder(inflater, group)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): ShopVideoDetailHolder {
        return createDetailHolder(inflater, group)
    }

    protected fun createDetailHolder(inflater: LayoutInflater, parent: ViewGroup):
            ShopVideoDetailHolder {
        val detailView = ShopVideoItemView(
            context,
            slideView.callback
        )
        // Match-parent in both dimensions makes each item view as large as the parent group.
        detailView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ShopVideoDetailHolder(detailView)
    }
}
