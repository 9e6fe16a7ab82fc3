/*
 * Binds a VideoInfo to the TopVideoView in a list item, resetting its layout on attach and
 * releasing its player on detach.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.common.player.PlayCenterController

class TopVideoDetailHolder(itemView: View, private val callback: TopVideoView.Callback,
                           private val videoPlayerManager: PlayCenterController)
    : BaseItemBinder.ViewHolder<Any?>(itemView) {

    /**
     * Looked up once, on first use, then reused for the holder's lifetime.
     */
    private val videoDetailView by lazy {
        itemView.findViewById<TopVideoView>(R.id.top_video_view)
    }

    private var videoInfo: VideoInfo? = null

    override fun onDetached() {
        super.onDetached()
        videoDetailView.releasePlayer()
    }

    override fun onAttached() {
        super.onAttached()
        videoDetailView.resetLayout()
    }

    /**
     * Throws if data is null or not a VideoInfo.
     */
    override fun setData(data: Any?) { bindData(data as VideoInfo) }

    fun bindData(data: VideoInfo) {
        super.setData(data)
        // Passes the holder's current adapter position so the view knows which item it shows.
        videoDetailView.bind(callback, data, adapterPosition)
        videoInfo = data
    }

}
