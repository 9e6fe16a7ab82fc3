/*
 * Sends user drags on the preview seek bar to PreviewControl.seekTo as a fraction of the bar's
 * max.
 */
package com.taobao.tixel.pibusiness.preview.marvel

import android.widget.SeekBar

class MarvelSeekBarListener(private val previewView : SimpleMarvelPreview): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress 50 on max 100 gives 0.5; programmatic changes arrive with fromUser false
            // and are skipped.
            previewView.callback.seekTo(progress * 1F / previewView.progressBar.max)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
