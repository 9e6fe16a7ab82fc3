/*
 * Forwards a click to the presenter's onTagClick with this item's video id.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View

class TopVideoPresenterClickListener(
    private val presenter: TopVideoView.Callback,
    private val videoInfo: VideoInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onTagClick(videoInfo.videoId)
    }
}
