/*
 * Turns seek bar movement into a 0..1 strength for the currently selected beauty option. It stores
 * the strength in the container and forwards it to the presenter.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.widget.SeekBar
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar

class BeautyProgressListener (
    private val seekBar: AppCompatSeekBar,
    private val container: BeautyContainerView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 35 becomes 0.35. fromUser is not checked, so progress changes made in code,
        // such as from setValues, are forwarded too.
        val strength = progress / 100f
        container.values[container.currentData.mValue] = strength
        container.presenter.onValueChanged(container.currentData.mValue, strength)
        this.seekBar.setHintText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
