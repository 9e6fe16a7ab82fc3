/*
 * Turns seek bar touches into seekTo calls on the preview callback. A seek is sent when a touch
 * starts and when it stops, and on each progress change only while a drag is active, so progress
 * set from code never seeks.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.widget.FrameLayout
import android.widget.SeekBar

internal class ProgressSeekListener(private val previewView: ShootHighPreviewView,private val container: FrameLayout) :
    SeekBar.OnSeekBarChangeListener {
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private var isDragging = false

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (isDragging) {
            previewView.callback.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        isDragging = true
        previewView.callback.seekTo(seekBar.progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isDragging = false
        previewView.callback.seekTo(seekBar.progress)
    }
}
