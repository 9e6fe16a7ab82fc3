/*
 * Builds the detail rows for a RecyclerView. Both BaseItemBinder creation entry points inflate the
 * same layout through createDetailHolder. Each holder gets the presenter and player manager that
 * the TopVideoDetailView held when the binder was constructed.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class TopVideoDetailBinder(private val videoDetailView: TopVideoDetailView) : BaseItemBinder<Any?, TopVideoDetailHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): TopVideoDetailHolder {
        return createDetailHolder(inflater, group)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createDetailHolder(inflater, parent)
    }

    protected fun createDetailHolder(inflater: LayoutInflater, parent: ViewGroup): TopVideoDetailHolder {
        val view = inflateView(inflater, parent, R.layout.top_video_detail_holder_item)

        // The presenter is cast to TopVideoView.Callback, so a view holding any other presenter
        // type throws here.
        return TopVideoDetailHolder(view, videoDetailView.presenter as TopVideoView.Callback, videoDetailView.videoPlayerManager)
    }
}
