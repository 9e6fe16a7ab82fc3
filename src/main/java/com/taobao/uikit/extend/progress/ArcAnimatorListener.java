package com.taobao.uikit.extend.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Turns the ring's arc around each time the arc animation repeats, so it grows, then shrinks. */
class ArcAnimatorListener extends AnimatorListenerAdapter {
    final RingProgressDrawable drawable;

    ArcAnimatorListener(RingProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        drawable.toggleDirection();
    }
}
