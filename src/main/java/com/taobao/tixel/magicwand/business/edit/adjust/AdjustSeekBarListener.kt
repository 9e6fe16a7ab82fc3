/*
 * Writes each progress change of the panel's seek bar into adjustValues for the selected option
 * and forwards it to presenter.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.widget.SeekBar

internal class AdjustSeekBarListener(private val view: AdjustContainerView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, percent: Int, fromUser: Boolean) {
        // Progress from 0 to 100 becomes a fraction, so 75 gives 0.75. The hint shows
        // AdjustRanges.toProgress of that fraction.
        val value = percent / 100f
        view.adjustValues[view.currentData.mValue] = value
        view.presenter?.onValueChanged(view.currentData.mValue, value)
        view.sbAdjust.setHintText(AdjustRanges.toProgress(view.currentData.mValue, value).toString())
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}

    override fun onStopTrackingTouch(bar: SeekBar) {}

}
