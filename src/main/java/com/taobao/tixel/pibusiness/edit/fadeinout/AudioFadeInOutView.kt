/*
 * Bottom-dialog view with two labelled seek bars, one for fade in and one for fade out. Each seek
 * bar gets its own listener, which forwards drag steps and releases to the presenter. Seek bar
 * progress runs from 0 to 100 as a percent of the current clip's fadeLimitUs. progressToUs turns a
 * percent into microseconds, and the setLast methods turn microseconds back into a percent, so
 * both depend on the presenter having loaded clipInfo.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

/**
 * 封装音频的淡入淡出view
 */
class AudioFadeInOutView(context: Context, val mPresenter: AudioFadeInOutPresenter) : BottomDialogBaseView(context), FadeInOutSettings.DurationSetter {
    /**
     * Both bars are assigned only when getContentView builds the layouts; the duration getters and
     * setLast methods throw before that.
     */
    lateinit var fadeInSeekBar: AppCompatSeekBar
    lateinit var fadeOutSeekBar: AppCompatSeekBar

    /**
     * 初始化 AudioFadeInOut for Fade In
     */
    private fun createFadeInLayout(): FrameLayout {
        val frameLayout = FrameLayout(context)
        val hint = UiViewFactory.createTextView(context, Color.WHITE, 14)
        hint.text = ResourceUtil.getString(R.string.audio_fade_in_during)
        fadeInSeekBar = AppCompatSeekBar(context)
        fadeInSeekBar.setPadding(Dimens.dimen16dp, 0, Dimens.dimen16dp, 0)
        // A max of 100 makes progress a percent of fadeLimitUs in progressToUs and the setLast
        // methods.
        fadeInSeekBar.max = 100
        fadeInSeekBar.progress = 0
        fadeInSeekBar.setValueHintDisplay(true)
        // The listener gets this view so it can convert progress and reach the presenter.
        fadeInSeekBar.setOnSeekBarChangeListener(FadeInSeekBarListener(fadeInSeekBar, this))
        var params: FrameLayout.LayoutParams
        params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = Dimens.dp60
        frameLayout.addView(hint, params)
        // The seek bar starts 120dp from the left, past the hint at 60dp, replacing the 20dp
        // margin that getSeekBarParam sets.
        params = getSeekBarParam()
        params.leftMargin = Dimens.dimen120dp
        frameLayout.addView(fadeInSeekBar, params)
        return frameLayout
    }

    /**
     * 初始化 AudioFadeInOut for Fade Out
     */
    private fun createFadeOutLayout(): FrameLayout {
        val frameLayout = FrameLayout(context)
        val hint = UiViewFactory.createTextView(context, Color.WHITE, 14)
        hint.text = ResourceUtil.getString(R.string.audio_fade_out_during)
        fadeOutSeekBar = AppCompatSeekBar(context)
        fadeOutSeekBar.setPadding(Dimens.dimen16dp, 0, Dimens.dimen16dp, 0)
        fadeOutSeekBar.max = 100
        fadeOutSeekBar.progress = 0
        fadeOutSeekBar.setValueHintDisplay(true)
        fadeOutSeekBar.setOnSeekBarChangeListener(FadeOutSeekBarListener(fadeOutSeekBar, this))
        var params: FrameLayout.LayoutParams
        params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = Dimens.dp60
        frameLayout.addView(hint, params)
        params = getSeekBarParam()
        params.leftMargin = Dimens.dimen120dp
        frameLayout.addView(fadeOutSeekBar, params)
        return frameLayout
    }

    /**
     * Shared by both seek bars: a full-width row 60dp tall, centered vertically, with a 60dp right
     * margin.
     */
    private fun getSeekBarParam(): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Dimens.dp60
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = Dimens.dp20
        params.rightMargin = Dimens.dp60
        return params
    }

    internal fun progressToUs(progress: Int): Long {
        // Computed in Double and truncated toward zero, for example progress 40 with a fadeLimitUs
        // of 5,000,000 gives 2,000,000 us.
        return (progress.toDouble() * mPresenter.clipInfo.fadeLimitUs / 100).toLong()
    }

    override fun getContentView(): View {
        val information = FrameLayout(context)
        val fadeInLayout = createFadeInLayout()
        val fadeOutLayout = createFadeOutLayout()
        information.addView(
                fadeInLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A FrameLayout does not stack its children, so the 60dp top margin places the fade-out
        // row under the fade-in row.
        lp.topMargin = Dimens.dp60
        information.addView(fadeOutLayout, lp)
        return information
    }

    /**
     * The duration is derived from the bar position each time it is read, so it follows the clip's
     * current fadeLimitUs.
     */
    val selectedFadeInDuringUs: Long
        get() = progressToUs(fadeInSeekBar.progress)

    val selectedFadeOutDuringUs: Long
        get() = progressToUs(fadeOutSeekBar.progress)

    override fun getTitleText(): String {
        return resources.getString(R.string.audio_fade_in_out)
    }

    override fun initView() {
        super.initView()
        showCompleteButton()
    }

    /**
     * 对话框关闭时通知presenter
     */
    override fun setState(state: Int) {
        // Closing the dialog only forwards the state to the presenter, which notifies the dialog
        // and records the committed fades.
        mPresenter.onDialogClose(state)
    }

    override fun setLastFadeInDuring(lastDuringUs: Long) {
        // The inverse of progressToUs: a percent of the clip's fadeLimitUs. For example,
        // 2,500,000 us of 10,000,000 us gives progress 25.
        fadeInSeekBar.progress = (lastDuringUs.toDouble() / mPresenter.clipInfo.fadeLimitUs * 100).toInt()
    }

    override fun setLastFadeOutDuring(lastDuringUs: Long) {
        // The Int conversion truncates, so a duration between steps maps down, for example
        // 2,599,999 of 10,000,000 us gives progress 25.
        fadeOutSeekBar.progress = (lastDuringUs.toDouble() / mPresenter.clipInfo.fadeLimitUs * 100).toInt()
    }
}
