/*
 * Handles each seek-bar change by storing it in the container's map under the current item's key,
 * reporting it to the presenter and showing a hint from AdjustConfig.toProgress.
 */
package com.taobao.tixel.pibusiness.edit.adjust

import android.widget.SeekBar

class AdjustSeekListener(private val container : AdjustContainerView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress 35 becomes 0.35, the same scale that updateSeekBar multiplies back by 100.
        val value = progress / 100f
        container.values[container.currentItem.mValue] = value
        container.presenter?.onValueChanged(container.currentItem.mValue, value)
        container.mSeekBar.setHintText("${AdjustConfig.toProgress(container.currentItem.mValue, value)}")
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
