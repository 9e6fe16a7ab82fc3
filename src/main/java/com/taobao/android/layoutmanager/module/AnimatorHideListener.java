/*
 * Animator listener that acts only when an animation ends, setting the held view to GONE so it
 * drops out of layout; start, cancel and repeat do nothing.
 */
package com.taobao.android.layoutmanager.module;

import android.animation.Animator;
import android.view.View;

/**
 * 动画执行后将对象执行消失操作
 */
final class AnimatorHideListener implements Animator.AnimatorListener {

    final View view;
    AnimatorHideListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 隐藏
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
