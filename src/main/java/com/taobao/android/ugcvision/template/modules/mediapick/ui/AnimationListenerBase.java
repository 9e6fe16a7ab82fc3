package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing; subclasses take the events they need.
 */
class AnimationListenerBase implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
