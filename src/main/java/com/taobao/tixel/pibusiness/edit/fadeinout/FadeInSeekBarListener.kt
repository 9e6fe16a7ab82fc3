/*
 * Handles the fade-in seek bar. On every progress change it shows the duration as seconds with one
 * decimal and passes the duration to the presenter. On release it commits that duration.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout

import android.widget.SeekBar
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar
import java.text.DecimalFormat

/**
 * 监听fade in变化
 */
class FadeInSeekBarListener(private val seekBar: AppCompatSeekBar?, private val audioFadeView: AudioFadeInOutView?) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        val us = audioFadeView!!.progressToUs(i)
        // The hint shows seconds with one decimal, for example 2,500,000 us gives "2.5s".
        this.seekBar!!.setHintText(DecimalFormat("0.0").format(us / 1000.0 / 1000.0) + "s")
        // The fromUser flag is ignored, so progress set from code reaches the presenter just like
        // a drag.
        audioFadeView.mPresenter.onFadeInProgress(i, audioFadeView.progressToUs(i))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The duration comes from the bar's final progress, so only the release position is
        // committed.
        audioFadeView!!.mPresenter.commitFadeIn(seekBar.progress, audioFadeView.progressToUs(seekBar.progress))
    }
}
