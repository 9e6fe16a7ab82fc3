/*
 * Builds the view holders for the pre-publish feed. Each holder wraps a new
 * PrePublishVideoItemView that fills its parent and shares the slide view's callback. Both
 * creation overrides go through createDetailHolder, so they produce the same kind of holder.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class PrePublishVideoBinder(private val slideView: PrePublishVideoSlideView, private val context: Context) : BaseItemBinder<Any, PrePublishVideoDetailHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, container: ViewGroup): PrePublishVideoDetailHolder {
        return createDetailHolder(inflater, container)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): RecyclerView.ViewHolder {
        return createDetailHolder(inflater, container)
    }

    /**
     * The inflater and parent are not used, because the item view is built in code rather than
     * inflated from a layout.
     */
    protected fun createDetailHolder(inflater: LayoutInflater, parent: ViewGroup): PrePublishVideoDetailHolder {
        val view = PrePublishVideoItemView(context, slideView.callback)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PrePublishVideoDetailHolder(view)
    }
}
