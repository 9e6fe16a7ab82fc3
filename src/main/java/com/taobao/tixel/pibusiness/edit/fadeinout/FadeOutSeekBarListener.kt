/*
 * Handles the fade-out seek bar. On every progress change it shows the duration in seconds and
 * passes the duration to the presenter. On release it commits the duration through commitFadeOut.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout

import android.widget.SeekBar
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar
import java.text.DecimalFormat

/**
 * 监听fade out变化
 */
class FadeOutSeekBarListener(private val seekBar: AppCompatSeekBar?, private val audioFadeView: AudioFadeInOutView?) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        val time = audioFadeView!!.progressToUs(i)
        // The microseconds are divided twice by 1000, so 1,250,000 us is shown as "1.2s" or
        // "1.3s", depending on DecimalFormat's default rounding.
        this.seekBar!!.setHintText(DecimalFormat("0.0").format(time / 1000.0 / 1000.0) + "s")
        // The fromUser flag is ignored, so progress set from code also updates the clip's fade
        // out.
        audioFadeView.mPresenter.onFadeOutProgress(i, audioFadeView.progressToUs(i))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Commits only on release, using the progress at the moment the finger lifts.
        audioFadeView!!.mPresenter.commitFadeOut(seekBar.progress, audioFadeView.progressToUs(seekBar.progress))
    }
}
