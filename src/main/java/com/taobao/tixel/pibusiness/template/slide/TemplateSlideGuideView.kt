/*
 * Dims the screen with a translucent black layer and loops a centred arrow upward until a touch
 * dismisses it. During the wait, dispatchTouchEvent reports every event as handled, so neither its
 * children nor views under it receive touches; afterwards events take the normal FrameLayout path.
 */
package com.taobao.tixel.pibusiness.template.slide

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 * Full-screen swipe hint over a vertical slide list. Touches are swallowed for the first 1.5 s;
 * the first touch after that hides the hint and stores [prefKey] so it is not shown again.
 */
class TemplateSlideGuideView(context: Context, private val prefKey: String) : FrameLayout(context) {
    private val guideImage = ImageView(context)
    private var animator: ValueAnimator? = null
    private var dismissAllowed = false

    init {
        setBackgroundColor(Color.parseColor("#80000000"))
        guideImage.setImageResource(AppResources.DrawableRes2.template_recommend_arrow)
        addView(guideImage, LayoutParams(UiStyles.dimen44dp, UiStyles.dimen44dp, Gravity.CENTER))
        startAnimation()
        postDelayed({ dismissAllowed = true }, 1500)
    }

    private fun startAnimation() {
        val distance = UiStyles.dimen44dp.toFloat()
        // The arrow slides up by its own 44dp size each second and, with RESTART, snaps back to
        // rest before every loop.
        val valueAnimator = ValueAnimator.ofFloat(0f, -distance)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 1000L
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        // Only translationY moves, so the arrow's layout position stays centred.
        valueAnimator.addUpdateListener { guideImage.translationY = it.animatedValue as Float }
        valueAnimator.start()
        animator = valueAnimator
    }

    fun cancel() {
        // An infinite animator keeps running until cancelled, even once the view is gone; a second
        // cancel does nothing because the field is cleared.
        animator?.cancel()
        animator = null
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!dismissAllowed) {
            return true
        }
        // Hiding, stopping and saving happen on finger-down only; the same event is still passed
        // to super afterwards.
        if (event.action == MotionEvent.ACTION_DOWN) {
            visibility = GONE
            cancel()
            SharedPrefs.putBoolean(context, prefKey, true)
        }
        return super.dispatchTouchEvent(event)
    }
}
