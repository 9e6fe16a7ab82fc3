/*
 * Wraps a SingleVideoItemView as a list row. Binding passes the callback, the item and the current
 * adapter position to the view. Attach and detach events go on to the view's onViewAttach and
 * onViewDetach after super runs.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class SingleVideoItemHolder(
    private val videoDetailView: SingleVideoItemView,
    private val viewCallback: CombinePreviewCallback
) : BaseItemBinder.ViewHolder<Any?>(videoDetailView) {

    fun bind(data: VideoItemInfo) {
        super.setData(data)
        videoDetailView.bind(viewCallback, data, adapterPosition)
    }

    override fun setData(data: Any?) {
        bind(data as VideoItemInfo)
    }

    override fun onDetached() {
        super.onDetached()
        videoDetailView.onViewDetach()
    }

    override fun onAttached() {
        super.onAttached()
        videoDetailView.onViewAttach()
    }
}
