package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import android.view.animation.Animation

/**
 * 动画监听：结束时隐藏视图
 */

class TopVideoHideAnimListener(private val videoView: TopVideoView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    /**
     * ivVideoCover is hidden only once the animation ends, so it stays visible while animating.
     */
    override fun onAnimationEnd(animation: Animation) {
        videoView.ivVideoCover.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
