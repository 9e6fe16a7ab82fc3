/*
 * Keeps a DetectView's enabled flag false while the animator it listens to runs; ending or
 * cancelling sets it back to true, and repeats change nothing.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.animation.Animator;

/**
 * 检测动画处理
 */
class AnimationStateListener implements Animator.AnimatorListener {

    final DetectView view;

    AnimationStateListener(DetectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.enabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.enabled = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.enabled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
