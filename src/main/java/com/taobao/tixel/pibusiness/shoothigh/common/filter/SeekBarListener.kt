/*
 * Forwards slider moves from the filter classify view to its callback as raw progress values.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.widget.SeekBar

class SeekBarListener internal constructor(private val view: ShootFilterClassifyView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags are forwarded, so setSeekProgress calls do not echo back as intensity
        // changes.
        if (fromUser) {
            view.callback.onProgress(seekBar.progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
