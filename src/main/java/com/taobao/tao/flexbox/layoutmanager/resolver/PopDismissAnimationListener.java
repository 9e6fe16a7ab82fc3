/*
 * Calls the pop animator's handleDismiss once the dismiss animation ends, and ignores the start
 * and repeat events.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.animation.Animation;

class PopDismissAnimationListener implements Animation.AnimationListener {
    final PopLayerResolver.PopAnimator animator;

    PopDismissAnimationListener(PopLayerResolver.PopAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs at the animation's end, so dismiss handling waits until the animation has
        // finished playing.
        animator.handleDismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
