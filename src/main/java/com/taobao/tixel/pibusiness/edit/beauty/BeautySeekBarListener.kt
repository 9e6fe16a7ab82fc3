/*
 * Feeds seek bar movement into BeautyContainerView. Each progress change, whether from the user or
 * set by code, updates the stored value for the selected option and reports it to the presenter.
 * It also shows the progress number as the bar's hint.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import android.widget.SeekBar
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

class BeautySeekBarListener(seekBar: AppCompatSeekBar, view: BeautyContainerView) :
        SeekBar.OnSeekBarChangeListener {
    private val seekBar = seekBar
    private val view = view

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress runs 0..100, stored values are 0..1
        val value = progress / 100f
        val values = view.values
        values[view.currentData.mValue] = value
        view.presenter.onValueChanged(view.currentData.mValue, value)
        this.seekBar.setHintText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
