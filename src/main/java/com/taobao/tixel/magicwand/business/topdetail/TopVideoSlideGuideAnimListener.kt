/*
 * Writes the running guide animation's state back into the TopVideoSlideGuideView it was given.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.animation.Animator

/**
 * 滑动引导动画监听：重复时计数，结束时复位手势视图
 */
class TopVideoSlideGuideAnimListener internal constructor(private val slideGuideView: TopVideoSlideGuideView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {
        slideGuideView.mCount++
    }

    override fun onAnimationEnd(animation: Animator) {
        // The !! throws if guestureView is null when the animation ends.
        slideGuideView.guestureView!!.translationY = 0f
    }

    override fun onAnimationCancel(animation: Animator) {}

}
