/*
 * Once the animation it is attached to finishes, tells the owning Elevator's scrollListener
 * through onScroll, if one exists; start and repeat callbacks are left empty.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.animation.Animation;

class PopupShowAnimationListener implements Animation.AnimationListener {
    final Elevator owner;
    PopupShowAnimationListener(Elevator owner) {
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
