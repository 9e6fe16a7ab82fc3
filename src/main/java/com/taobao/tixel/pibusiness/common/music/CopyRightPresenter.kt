package com.taobao.tixel.pibusiness.common.music

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.UiResources
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 * 音乐版权校验时显示 loading
 */
class CopyRightPresenter(context: Context) : BasePresenter2(context) {

    // 挂到窗口时开始转动 loading，移除时停止
    private val view = object : FrameLayout(context) {
        // Calls startAnim, which reads the lateinit mAnimator. This is safe because init has
        // already run initAnim before the frame can be attached.
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            startAnim()
        }

        // Cancels the animation, so a detached panel keeps no running animator.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            stopAnim()
        }
    }
    private val mLoadingView: ImageView = ImageView(context)
    private lateinit var mAnimator: ObjectAnimator

    init {
        // The corner array has eight radii: the first four are 16dp and the last four are 0, so
        // only one edge is rounded.
        view.setBackground(
            DrawableFactory.createSolidGradient(
                Color.WHITE,
                floatArrayOf(
                    UiStyles.dimen16dp.toFloat(), UiStyles.dimen16dp.toFloat(), UiStyles.dimen16dp.toFloat(), UiStyles.dimen16dp.toFloat(),
                    0f, 0f, 0f, 0f
                )
            )
        )
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiStyles.dimen270dp
        )
        // Must run after mLoadingView exists and before the frame is attached, because the
        // animator targets that view.
        initAnim()
        mLoadingView.setImageResource(UiResources.Drawables.ic_load_more)
        mLoadingView.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = FrameLayout.LayoutParams(
            UiStyles.dimen34dp,
            UiStyles.dimen34dp,
            Gravity.CENTER_HORIZONTAL
        )
        // The 34dp icon spans 102dp to 136dp from the top, so the label set at 156dp sits 20dp
        // below it.
        params.topMargin = UiStyles.dimen102dp
        view.addView(mLoadingView, params)

        val textView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex111111, 15)
        textView.text = "音乐版权校验中..."
        val params2 = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL
        )
        params2.topMargin = UiStyles.dimen156dp
        view.addView(textView, params2)
    }

    private fun initAnim() {
        // One full turn of 360° takes 1000 ms and repeats with no end, which is 360° per second.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, View.ROTATION, 0f, 360f)
        mAnimator.duration = 1000
        mAnimator.repeatCount = ObjectAnimator.INFINITE
    }

    private fun startAnim() {
        // The guard keeps a repeated attach from restarting the rotation partway through a turn.
        if (!mAnimator.isRunning) {
            mAnimator.start()
        }
    }

    private fun stopAnim() {
        // cancel leaves the icon at its current angle, and the next start turns from 0° again.
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
    }

    override fun getView(): View {
        return view
    }
}
