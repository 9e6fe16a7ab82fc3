/*
 * Forwards seek bar positions to the preview view's callback as seekTo calls. Progress changes are
 * forwarded only between the start and the end of a touch drag, so programmatic progress updates
 * don't seek the player again. Touch start and touch end each seek once.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.widget.FrameLayout
import android.widget.SeekBar

class ProgressSeekListener(private val view: ShootHighPreviewView, private val layout: FrameLayout) : SeekBar.OnSeekBarChangeListener {
    private var isTracking: Boolean = false

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (isTracking) {
            view.callback.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        isTracking = true
        view.callback.seekTo(seekBar.progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isTracking = false
        view.callback.seekTo(seekBar.progress)
    }
}
