/*
 * Sits between the feed binder and a PrePublishVideoItemView. It fills the item view with each
 * bound PrePublishData and passes attach and detach events to it, so the view can set up or
 * release its player.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class PrePublishVideoDetailHolder(private val videoItemView: PrePublishVideoItemView) : BaseItemBinder.ViewHolder<Any>(videoItemView) {
    private var boundData: PrePublishData? = null
    fun bindData(data: PrePublishData) {
        // Calls the base setData directly, because the overridden setData below calls bindData and
        // would loop back here.
        super.setData(data)
        videoItemView.bindPosition = adapterPosition
        boundData = data
        videoItemView.bindData(data)
    }

    override fun onDetach() {
        super.onDetach()
        videoItemView.onViewDetach()
    }

    override fun onAttach() {
        super.onAttach()
        videoItemView.onViewAttach()
    }

    /**
     * Casts without a check, so any value that is not a PrePublishData throws ClassCastException.
     */
    override fun setData(data: Any?) {
        bindData(data as PrePublishData)
    }
}
