/*
 * Shows a swipe hint on a gesture icon that slides left 52dp in a loop. The view hides itself
 * after 1500 ms. Touches are swallowed until the first loop repeats. After that, an ACTION_DOWN
 * hides the view, cancels the animator and writes the preference key that TopVideoDetailView
 * checks before showing the guide. The delayed hide does not write that key.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.storage.PrefsHelper

class TopVideoSlideGuideView(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {
    internal var guestureView: View? = null
    private var mValueAnimator: ValueAnimator? = null
    internal var mCount = 0

    private fun startAnimation() {
        // With a single value the animator runs from 0 to 52dp; the update listener negates it, so
        // the icon moves left.
        mValueAnimator = ValueAnimator.ofFloat(ThemeConstants.dimen52Dp.toFloat())
        mValueAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { animation ->
                var value = animation.animatedValue as Float
                guestureView?.translationX = -value
            }
            // Each pass is 1000 ms and restarts until a touch or the delayed hide cancels it, so
            // mCount reaches 1 after the first second.
            it.duration = 1000
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    mCount++
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    // Runs once per start, not on each repeat, so one gesture report is made per
                    // guide shown.
                    TopVideoTracker.reportRightSlideGesture()
                }
            })
            it.start()
        }
    }

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.template_slide_guide_layout, this, true)
        guestureView = findViewById(R.id.iv_guesture)
        startAnimation()
        // Hides the view and stops the loop even if it was never touched.
        this.postDelayed({
           visibility = View.GONE
           mValueAnimator?.cancel()
        }, 1500)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // mCount first reaches 1 at about 1000 ms and the view is hidden at 1500 ms. So only a
        // touch that lands in that window dismisses the guide and sets the preference.
        if (mCount < 1) {
            // Intercepts all remaining clicks during guidance.
            return true
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            visibility = View.GONE
            mValueAnimator?.cancel()
            PrefsHelper.putBoolean(MagicWandApplication.getContext(), "key_has_show_top_video_slide_new_guide", true)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Lets the Java guide runnable count the passes.
     */
    companion object {
        @JvmStatic
        fun getCount(view: TopVideoSlideGuideView): Int = view.mCount

        @JvmStatic
        fun setCount(view: TopVideoSlideGuideView, count: Int) {
            view.mCount = count
        }
    }
}
