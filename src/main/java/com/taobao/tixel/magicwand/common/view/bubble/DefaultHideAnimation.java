/*
 * The hide animation BubblePopup uses by default: a 300 ms accelerate-decelerate fade of the given
 * view from full to zero alpha. It returns the animator unstarted and leaves starting it and
 * adding listeners to hide.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class DefaultHideAnimation implements BubblePopup.HideAnimationFactory {

    final BubblePopup popup;

    DefaultHideAnimation(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public ObjectAnimator createHideAnimator(View popupView) {
        PropertyValuesHolder paramsHolder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(popupView, paramsHolder1);
        hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnim.setDuration(300);
        return hideAnim;
    }
}
