/*
 * Keeps the time label and player position tied to the seek bar: moving the thumb relabels the
 * time, a drag toggles isSeeking, and release seeks the player.
 */
package com.taobao.tixel.pibusiness.player

import android.widget.SeekBar
import com.taobao.tixel.pifoundation.util.TimeUtils2

class SeekBarProgressListener(private val playerView: SimplePlayerView) :
        SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val during = playerView.videoPlayerManager.during

        // Progress is taken as a percentage of during: during 200000 and progress 25 give 50000,
        // even for programmatic changes.
        val currentProgress = during * progress / 100
        playerView.currentTimeView.text = TimeUtils2.formatDuration(currentProgress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        playerView.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        playerView.isSeeking = false
        val playerManager = playerView.videoPlayerManager
        playerManager.seekTo((seekBar.progress * playerManager.during / 100).toInt())
    }
}
