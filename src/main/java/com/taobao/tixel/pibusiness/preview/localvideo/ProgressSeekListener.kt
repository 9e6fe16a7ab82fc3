/*
 * Translates seek bar movement into seek requests on the control view's listener.
 */
package com.taobao.tixel.pibusiness.preview.localvideo

import android.widget.SeekBar

class ProgressSeekListener(private val playerView: VideoPlayerControlView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Changes made in code, such as setPlayProgressText, have fromUser false and are ignored,
        // so they don't seek back.
        if (fromUser && playerView.mListener != null) {
            // Progress 40 on a bar whose max is 100 gives a ratio of 0.4.
            playerView.mListener.onSeekProgress(seekBar.progress * 1.0f / playerView.seekBar.max)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
