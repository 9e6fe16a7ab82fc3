package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Flips the ring between growing and shrinking at each repeat of the arc animation. */
class CycleListener extends AnimatorListenerAdapter {
    private final RingDrawable drawable;

    CycleListener(RingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        drawable.toggleDirection();
    }
}
