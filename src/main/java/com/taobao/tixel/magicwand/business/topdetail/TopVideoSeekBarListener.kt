/*
 * Turns seek bar drags into playback seeks on a TopVideoView. While the user drags, it sets
 * prepared and shows a label with the targeted time over the total. On release it clears prepared,
 * hides the label and seeks the player.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import android.widget.SeekBar
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2

class TopVideoSeekBarListener constructor(private val topVideoView: TopVideoView) : SeekBar.OnSeekBarChangeListener {

    /**
     * Only drags by the user update the label; progress changes with fromUser false, such as
     * setProgress calls, leave it untouched.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        //监听进度条变换
        if (fromUser) {
            // Progress is treated as a percentage of videoPosition; e.g. progress 25 with
            // videoPosition 80000 gives 20000.
            val currentTime = progress * topVideoView.videoPosition / 100
            val currentTimeFormat = TimeUtils2.formatDuration(currentTime)
            val totalTimeFormat = TimeUtils2.formatDuration(topVideoView.videoPosition)
            topVideoView.tvVideoDuring.text = ResourceUtils.getString(R.string.top_video_during_progress,
                    currentTimeFormat, totalTimeFormat)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        //准备拖动
        topVideoView.prepared = true
        topVideoView.videoDuringContainer.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        //停止拖动
        topVideoView.prepared = false
        topVideoView.videoDuringContainer.visibility = View.GONE
        val progress = seekBar.progress
        val currentTime = progress * topVideoView.videoPosition / 100
        // Uses the same percentage formula as the label, so the seek lands on the time last shown;
        // nothing is sought when player is null.
        topVideoView.player?.seekTo(currentTime.toInt())
    }

}
