/*
 * Shows a music waveform with time labels for cutting a clip. The constructor builds the wave
 * view, hands it the WaveCutListener and stacks three children in this frame: the wave at the top
 * and the start and end labels in the bottom corners. Callers push the clip, the current position
 * and the progress in through the public setters. These setters update the labels and the wave
 * view.
 */
package com.taobao.tixel.pibusiness.edit.music

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.edit.music.wave.MusicWaveView
import com.taobao.tixel.pibusiness.edit.music.wave.WaveCutListener
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.piuikit.common.UiViewFactory

class MusicCutView(context: Context, mCallback: WaveCutListener) : FrameLayout(context) {
    private val startTimeView: TextView
    private val endTimeView: TextView
    private val waveView: MusicWaveView


    init {
        startTimeView = UiViewFactory.impl.createTextView(context, UiStyles.colorHex7FFFFFFF, 12)
        endTimeView = UiViewFactory.impl.createTextView(context, UiStyles.colorHex7FFFFFFF, 12)
        waveView = MusicWaveView(context)
        waveView.setMusicCutter(mCallback)
        // 描绘缓冲区背景
        setWillNotDraw(false)
        addWaveView()
        addStartTimeView()
        addEndTimeView()
    }

    fun getWaveView(): MusicWaveView {
        return waveView
    }

    private fun addWaveView() {
        // Full width minus 12dp on each side and 76dp tall; with no gravity set, it sits at the
        // top-left of the frame.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen76dp)
        layoutParams.rightMargin = UiStyles.dp12
        layoutParams.leftMargin = UiStyles.dp12
        addView(waveView, layoutParams)
    }

    private fun addStartTimeView() {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = UiStyles.dimen16dp
        layoutParams.gravity = Gravity.BOTTOM
        addView(startTimeView, layoutParams)
    }

    private fun addEndTimeView() {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.rightMargin = UiStyles.dimen16dp
        addView(endTimeView, layoutParams)
    }

    fun setClipInfo(clipInfo: AudioClip) {
        // Only posts a LoadWaveRunnable holding this view and the clip through ThreadManager;
        // nothing is loaded within this call.
        ThreadManager.postOnce(1, LoadWaveRunnable(this, clipInfo))
    }

    fun setDuration(position: Long, duration: Long) {
        // Values are divided by 1000 with integer truncation before formatting, e.g. 15999 becomes
        // 15.
        startTimeView.text = TimeUtils2.formatDuration(position / 1000)
        endTimeView.text = TimeUtils2.formatDuration(duration / 1000)
        // The percent is position over duration, e.g. 15000 of 60000 scrolls to 0.25; a duration
        // of zero or less skips scrolling, which would otherwise divide by zero.
        if (duration > 0) {
            waveView.scrollToPercent(position*1F / duration)
        }

    }

    fun setIndicatorProgress(progress: Float) {
        waveView.setProgress(progress)
    }

    fun setSourceStartTimeText(startTime: Long) {
        // Only the start label changes; the end label and the wave position stay as they are.
        startTimeView.text = TimeUtils2.formatDuration(startTime/1000)
    }
}
