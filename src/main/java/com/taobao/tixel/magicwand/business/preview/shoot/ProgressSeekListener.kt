/*
 * Links the preview seek bar to playback by treating progress as a percentage of the duration.
 * While dragging, it shows a current/total time label. On release, it hides the label and seeks
 * the player.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.view.View
import android.widget.SeekBar
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2

class ProgressSeekListener internal constructor(private val previewView: ShootCutVideoPreviewView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar,
                                   progress: Int,
                                   fromUser: Boolean) {
        // Only user drags update the label; progress set by code skips it.
        if (fromUser) {
            // E.g. progress 25 with a duration of 60000 gives 15000 before formatting; multiplying
            // first keeps integer division from dropping the result to zero.
            val currentTime = TimeUtils2.formatDuration((progress * previewView.duration / 100).toLong())
            val totalTime = TimeUtils2.formatDuration(previewView.duration.toLong())
            previewView.tvVideoDuring.text = ResourceUtils.getString(R.string.top_video_during_progress, currentTime, totalTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        previewView.isSeeking = true
        previewView.tvVideoDuring.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        previewView.isSeeking = false
        previewView.tvVideoDuring.visibility = View.GONE
        // Same percentage-to-time conversion as the label, so the seek lands on the time the label
        // last showed.
        val value = seekBar.progress * previewView.duration / 100
        previewView.player.seekTo(value.toInt())
    }
}
