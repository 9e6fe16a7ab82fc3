/*
 * Forwards progress changes made by the user on the 0–100 intensity bar to the view's callback.
 * Changes set from code, such as setSeekProgress, arrive with fromUser false and are ignored.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.widget.SeekBar

class IntensitySeekBarListener(private val view: ShootFilterClassifyView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            view.callback.onIntensityChanged(seekBar.getProgress());
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
