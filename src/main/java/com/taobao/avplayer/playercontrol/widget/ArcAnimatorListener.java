package com.taobao.avplayer.playercontrol.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Turns the arc around each time the arc animation repeats, so it grows, then shrinks. */
class ArcAnimatorListener extends AnimatorListenerAdapter {
    final CircularProgressDrawable drawable;

    ArcAnimatorListener(CircularProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        drawable.toggleDirection();
    }
}
