/*
 * Shows a focus marker at a touched point and hides it again using timers posted to a main-thread
 * Handler. startFocus centers the view on the touch, plays a 150 ms fade-in-and-shrink, and arms a
 * 2 s timeout; focusEnd replaces that timeout with a 1 s hide delay. Hiding fades the view out
 * over 150 ms, and a follow-up task then marks it INVISIBLE. clearTasks runs before each new post,
 * so at most one of the three runnables is pending at a time. Each method first forwards to the
 * companion's ipChange through ipc$dispatch when that field is set.
 */
package com.taobao.tixel.magicwand.business.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.scan.util.ImmersionUtils

/**
 * 负责点击屏幕出现动画
 */
class FocusViewHelper(context: Context?, private val focusViewField: CameraOverlayHelper.FocusView) {
    private val mFocusAnimatorSet: AnimatorSet
    private lateinit var mExitFocusAnimator: Animation
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Read once at construction and subtracted from every touch y in startFocus.
     */
    private var mStatusBarHeight : Int
    private var mFocusTimeoutCallback: Runnable? = null
    private val mHideAnimationTask: Runnable = object : Runnable {
        override fun run() {

            val ipChange =
                ipChange
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c510192", arrayOf(this))
                return
            }
            hideFocus()
        }
    }
    /**
     * Fires 2 s after startFocus unless focusEnd or a new tap has removed it. The caller's timeout
     * callback runs only while the marker is still visible, and before the marker is hidden.
     */
    private val mFocusTimeOutTask: Runnable = object : Runnable {
        override fun run() {
            val ipChange =
                ipChange
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c510192", arrayOf(this))
                return
            }
            if (focusView.visibility == View.VISIBLE) {
                if (mFocusTimeoutCallback != null) mFocusTimeoutCallback!!.run()
                hideFocus()
            }
        }
    }
    /**
     * Returns the constructor's view unless redirected; the animations and all three runnables
     * reach the view through this getter.
     */
    val focusView: CameraOverlayHelper.FocusView
        get() {
            val ipChange =
                ipChange
            return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
                "8c312eba",
                arrayOf<Any>(this)
            ) as CameraOverlayHelper.FocusView else focusViewField
        }

    private fun initAnimation() {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("de75c2db", arrayOf(this))
            return
        }
        // The entry animation fades in from transparent while shrinking from 1.4x to normal size.
        // The exit is a separate view Animation that only fades, so it is run with startAnimation
        // rather than through the AnimatorSet.
        val alphaAppear: Animator = ObjectAnimator.ofFloat(focusView, View.ALPHA, 0.0f, 1.0f)
        val scaleXAppear: Animator = ObjectAnimator.ofFloat(focusView, View.SCALE_X, 1.4f, 1.0f)
        val scaleYAppear: Animator = ObjectAnimator.ofFloat(focusView, View.SCALE_Y, 1.4f, 1.0f)
        mFocusAnimatorSet.playTogether(alphaAppear, scaleXAppear, scaleYAppear)
        mFocusAnimatorSet.duration = 150
        mFocusAnimatorSet.interpolator = AccelerateInterpolator()
        mExitFocusAnimator = AlphaAnimation(1f, 0f)
        mExitFocusAnimator.duration = 150
        mExitFocusAnimator.interpolator = AccelerateInterpolator()
    }

    fun startFocus(x: Int, y: Int, focusTimeoutCallback: Runnable?) {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("955e4e3b", arrayOf(this, x, y, focusTimeoutCallback))
            return
        }
        mFocusTimeoutCallback = focusTimeoutCallback
        val focusWidth = focusView.width
        val focusHeight = focusView.height
        // For example, a 100x100 marker touched at (540, 960) with a 60 px status bar gets left
        // 490 and top 850. The cast below requires a FrameLayout parent, and an unmeasured view
        // has width 0, which puts its corner at the touch point.
        val left = x - focusWidth / 2
        val top = y - focusHeight / 2 - mStatusBarHeight
        val layoutParams = focusView.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = left
        layoutParams.topMargin = top
        focusView.layoutParams = layoutParams
        focusView.visibility = View.VISIBLE
        mFocusAnimatorSet.start()
        // Tasks are cleared after the new marker is shown, so a hide still pending from an earlier
        // tap cannot remove this one.
        clearTasks()
        mHandler.postDelayed(mFocusTimeOutTask, 2000)
    }

    fun focusEnd() {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("891fc7ea", arrayOf(this))
            return
        }
        clearTasks()
        // A focus result keeps the marker for 1 s and then hides it, without running the timeout
        // callback.
        mHandler.postDelayed(mHideAnimationTask, 1000)
    }

    private fun clearTasks() {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("b7b1b948", arrayOf(this))
            return
        }
        mHandler.removeCallbacks(mFocusTimeOutTask)
        mHandler.removeCallbacks(mHideTask)
        mHandler.removeCallbacks(mHideAnimationTask)
    }

    private fun hideFocus() {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("6fd9ba3d", arrayOf(this))
            return
        }
        // Returning early when the marker is already hidden means a late timer on a hidden marker
        // does nothing.
        if (focusView.visibility != View.VISIBLE) return
        clearTasks()
        // clearAnimation stops any exit fade still running before a new one starts.
        focusView.clearAnimation()
        focusView.startAnimation(mExitFocusAnimator)
        // Delayed by the exit fade's 150 ms, so the view goes INVISIBLE only after fading out.
        // AlphaAnimation does not change the view's alpha property, so visibility must be set for
        // the marker to stay hidden.
        mHandler.postDelayed(mHideTask, 150)
    }

    private val mHideTask: Runnable = object : Runnable {
        override fun run() {
            val ipChange =
                ipChange
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c510192", arrayOf(this))
                return
            }
            if (focusView.visibility == View.VISIBLE)
                focusView.visibility = View.INVISIBLE
        }
    }

    companion object {

        @Volatile
        @Transient
        private var ipChange : IpChange? = null
    }

    /**
     * Runs after every property initializer above it, including mHideTask, so the animator set
     * exists before initAnimation fills it.
     */
    init {
        mFocusAnimatorSet = AnimatorSet()
        mStatusBarHeight = ImmersionUtils.getStatusBarHeight(context)
        initAnimation()
    }
}
