/*
 * Destroys a FeedToastView as soon as the animation it listens to ends, so the view goes away
 * after its last frame; start and repeat events are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.animation.Animation;

class ToastAnimationEndListener implements Animation.AnimationListener {
    final FeedToastView toastView;

    ToastAnimationEndListener(FeedToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.toastView.destroy();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
