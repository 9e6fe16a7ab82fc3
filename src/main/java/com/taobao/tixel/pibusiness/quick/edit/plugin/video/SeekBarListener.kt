/*
 * Turns user drags on the view's seek bar into a 0..1 fraction and sends it to the view's
 * callback. Changes to progress made in code are ignored.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import android.widget.SeekBar

class SeekBarListener internal constructor(private val view: VideoEditorPluginView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // For example, progress 30 with max 120 gives 0.25.
            val playProgress = progress * 1f / view.seekBar.max
            view.mCallback.onSeekProgress(playProgress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
