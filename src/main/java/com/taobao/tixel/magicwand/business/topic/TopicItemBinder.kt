/*
 * Creates the view holders for the VideoInfo pages of the vertical pager. Each holder is wired to
 * the same callback and player controller that the owning TopicVideoPlayView was built with.
 */
package com.taobao.tixel.magicwand.business.topic

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.topdetail.TopVideoDetailHolder

class TopicItemBinder constructor(private val topicVideoPlayView: TopicVideoPlayView) : BaseItemBinder<Any?, TopVideoDetailHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopVideoDetailHolder {
        val view = inflateView(inflater, parent, R.layout.top_video_detail_holder_item)
        // Both values are read from the view each time a holder is created, so every page shares
        // the presenter's callback and its single PlayCenterController.
        val callback = topicVideoPlayView.callback
        val videoPlayerManager = topicVideoPlayView.videoPlayerManager
        return TopVideoDetailHolder(view, callback, videoPlayerManager)
    }
}
