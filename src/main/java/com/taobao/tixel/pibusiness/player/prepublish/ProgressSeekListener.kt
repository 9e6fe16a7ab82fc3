/*
 * Links the item view's seek bar, read as 0 to 100 percent, to its video player. Dragging updates
 * the current-time label, and releasing the bar seeks the player. setReady(true) is applied while
 * the user holds the bar and set back to false on release.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import com.taobao.tixel.pibusiness.player.prepublish.PrePublishVideoItemView.Companion.getVideoPlayer
import com.taobao.tixel.pibusiness.player.prepublish.PrePublishVideoItemView.Companion.getCurTimeText
import com.taobao.tixel.pibusiness.player.prepublish.PrePublishVideoItemView.Companion.setReady
import android.widget.SeekBar
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.util.TimeUtils2

class ProgressSeekListener(private val itemView: PrePublishVideoItemView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val videoPlayer = getVideoPlayer(itemView)
        if (videoPlayer != null) {
            val duration = videoPlayer.during
            // Maps percent to time. Example: progress 25 with a duration of 200000 gives 50000.
            val curTime = duration * progress / 100
            getCurTimeText(itemView).text = TimeUtils2.formatDuration(curTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        setReady(itemView, true)
        TrackUtils.sendPageExposureSimple("preProduceNormalPlayer", "ProgressBar", null)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        setReady(itemView, false)
        val videoPlayer = getVideoPlayer(itemView)
        if (videoPlayer != null) {
            // The seek target is the same percent of the duration, truncated to Int.
            videoPlayer.seekTo((seekBar.progress * videoPlayer.during / 100).toInt())
        }
    }

}
