/*
 * Builds the dialog content: two rows for fade-in and fade-out, each with a label and a 0 to 100
 * seek bar. Bar positions are percentages of the clip's cappedDurationUs, converted in both
 * directions with truncation, so the presenter's clipInfo must be set before any conversion runs.
 * The presenter seeds the bars through the FadeInOutListener methods, and the two listener classes
 * at the end report every move and every drag end back to it. Tapping the complete button sends
 * the action code to the presenter, which treats 1 as confirm.
 */
package com.taobao.tixel.magicwand.business.edit.fadeinout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar
import android.widget.SeekBar
import java.text.DecimalFormat

class AudioFadeInOutView(
    context: Context, val mPresenter: AudioFadeInOutPresenter
) : BottomDialogBaseView(context), FadeInOut.FadeInOutListener {

    /**
     * These are assigned only when getContentView builds the rows, so the getters and setters
     * below must not run before that.
     */
    lateinit var fadeInSeekBar: AppCompatSeekBar
    lateinit var fadeOutSeekBar: AppCompatSeekBar

    private fun createFadeInRow(): LinearLayout {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val label = ViewFactory.createTextView(context, Color.WHITE, 14)
        label.setText(ResourceUtils.getString(R.string.audio_fade_in_during))
        fadeInSeekBar = AppCompatSeekBar(context).apply {
            setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0)
            // The bar works in whole percent, so its finest step is one hundredth of
            // cappedDurationUs, for example 80,000 µs on an 8,000,000 µs clip.
            max = 100
            progress = 0
            setValueHintDisplay(true)
            // The listener holds the bar, for its hint text, and this view, for the conversion and
            // the presenter.
            setOnSeekBarChangeListener(FadeInSeekBarListener(this, this@AudioFadeInOutView))
        }
        layout.addView(
            label,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = ThemeConstants.dp60
            }
        )
        layout.addView(fadeInSeekBar, getSeekBarParam())
        return layout
    }

    private fun createFadeOutRow(): LinearLayout {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val label = ViewFactory.createTextView(context, Color.WHITE, 14)
        label.setText(ResourceUtils.getString(R.string.audio_fade_out_during))
        fadeOutSeekBar = AppCompatSeekBar(context).apply {
            setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0)
            max = 100
            progress = 0
            setValueHintDisplay(true)
            setOnSeekBarChangeListener(FadeOutSeekBarListener(this, this@AudioFadeInOutView))
        }
        layout.addView(
            label,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = ThemeConstants.dp60
            }
        )
        layout.addView(fadeOutSeekBar, getSeekBarParam())
        return layout
    }

    /**
     * Each bar fills the row after its label, 60 dp tall, with 20 dp before it and 60 dp after it.
     */
    private fun getSeekBarParam(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dp20
            rightMargin = ThemeConstants.dp60
        }

    /**
     * The fade-in row is added above the fade-out row.
     */
    override fun getContentView(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        addView(createFadeInRow(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(createFadeOutRow(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun getTitleText(): String = resources.getString(R.string.audio_fade_in_out)

    fun getSelectedFadeInDuringUs(): Long = progressToDuration(fadeInSeekBar.progress)

    fun getSelectedFadeOutDuringUs(): Long = progressToDuration(fadeOutSeekBar.progress)

    /**
     * Changing progress here fires the bar listener whenever the value differs, so seeding the bar
     * also sends a change to the presenter.
     */
    override fun setLastFadeInDuring(duration: Long) {
        fadeInSeekBar.progress = (timeUsToProgress(duration))
    }

    override fun setLastFadeOutDuring(duration: Long) {
        fadeOutSeekBar.progress = (timeUsToProgress(duration))
    }

    override fun initView() {
        super.initView()
        showCompleteButton()
    }

    /**
     * The action code is passed on unchanged, and the presenter decides between confirm and
     * cancel.
     */
    override fun onActionClick(action: Int) {
        mPresenter.onDialogResult(action)
    }


    /**
     * Converts microseconds to a percent of the clip's cappedDurationUs. For example, 2,000,000 µs
     * of 8,000,000 µs gives 25. Inputs over cappedDurationUs produce values above 100.
     */
    private fun timeUsToProgress(progress: Long): Int = (progress.toDouble() / mPresenter.clipInfo.cappedDurationUs * 100).toInt()

    /**
     * Example: progress 37 on a 5,000,000 µs clip gives 1,850,000 µs. Because both directions
     * truncate, 1,999,999 µs of 8,000,000 µs becomes 24 and comes back as 1,920,000 µs.
     */
    private fun progressToDuration(progress: Int): Long =
        (progress.toDouble() * mPresenter.clipInfo.cappedDurationUs / 100).toLong()
}

/**
 * Shows the fade-in time on the bar while it moves and hands it to the presenter; the editor is
 * set once the drag ends.
 */
internal class FadeInSeekBarListener(private val seekBar: AppCompatSeekBar,
                                     private val view: AudioFadeInOutView) : SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is not checked, so programmatic changes land here too. The duration goes through
     * the view's percent-to-µs conversion, and the hint shows it in seconds with one decimal, for
     * example 2,500,000 µs as "2.5s".
     */
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        val us = view.getSelectedFadeInDuringUs()
        seekBar.setHintText(DecimalFormat("0.0").format(us / 1000.0 / 1000.0) + "s")
        view.mPresenter.onFadeInChanged(progress, us)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}

    /**
     * Only at drag end does the value reach the editor, through the presenter's stop-tracking
     * handler.
     */
    override fun onStopTrackingTouch(bar: SeekBar) {
        view.mPresenter.onFadeInStopTracking(bar.progress, view.getSelectedFadeInDuringUs())
    }
}

/**
 * Shows the fade-out time on the bar while it moves and hands it to the presenter; the editor is
 * set once the drag ends.
 */
internal class FadeOutSeekBarListener(private val seekBar: AppCompatSeekBar,
                                     private val view: AudioFadeInOutView) : SeekBar.OnSeekBarChangeListener {
    /**
     * This follows the same flow as the fade-in listener, but for the fade-out bar and its
     * presenter handlers.
     */
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        val us = view.getSelectedFadeOutDuringUs()
        seekBar.setHintText(DecimalFormat("0.0").format(us / 1000.0 / 1000.0) + "s")
        view.mPresenter.onFadeOutChanged(progress, us)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}

    override fun onStopTrackingTouch(bar: SeekBar) {
        view.mPresenter.onFadeOutStopTracking(bar.progress, view.getSelectedFadeOutDuringUs())
    }
}
