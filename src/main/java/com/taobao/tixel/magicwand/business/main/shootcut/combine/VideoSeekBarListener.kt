/*
 * Drives a SingleVideoItemView's seek bar. While the user drags, the subtitle is swapped for a
 * current-of-total time label, and on release the player seeks to the chosen point. The view's
 * selected flag is set for the length of the drag and cleared on release.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.View
import android.widget.SeekBar

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2

class VideoSeekBarListener(private val videoItemView: SingleVideoItemView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            //拖拽seekBar时，要把seekBar的进度对应上视频的时间
            val realProgress = progress * videoItemView.playPosition / 100
            val realTime = TimeUtils2.formatDuration(realProgress)
            val totalTime = TimeUtils2.formatDuration(videoItemView.playPosition)
            videoItemView.tvVideoDuring.text = ResourceUtils.getString(R.string.top_video_during_progress, realTime, totalTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        videoItemView.selected = true
        videoItemView.tvSubTitle.visibility = View.INVISIBLE
        videoItemView.tvVideoDuring.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        videoItemView.tvSubTitle.visibility = View.VISIBLE
        videoItemView.tvVideoDuring.visibility = View.GONE
        videoItemView.selected = false
        val realProgress = seekBar.progress * videoItemView.playPosition / 100
        // Uses the same scaling as the drag label. If there is no player, the seek is skipped.
        videoItemView.player?.seekTo(realProgress.toInt())
    }

}
