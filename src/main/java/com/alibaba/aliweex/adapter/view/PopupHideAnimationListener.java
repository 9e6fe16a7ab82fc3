/*
 * When the animation it listens to ends, calls onScroll on the owning Elevator's scrollListener if
 * one is set; start and repeat events do nothing.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.animation.Animation;

class PopupHideAnimationListener implements Animation.AnimationListener {
    final Elevator owner;
    PopupHideAnimationListener(Elevator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
