/*
 * Builds the default exit animation for BubblePopup: a 300 ms alpha fade from 1 to 0 on the bubble
 * view with accelerate-decelerate easing. It returns the animator unstarted; BubblePopup.hide
 * starts it and adds the listener that removes the views.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class DefaultHideAnimatorFactory implements BubblePopup.HideAnimatorFactory {
  final BubblePopup popup;

  DefaultHideAnimatorFactory(
      BubblePopup popup) {
    this.popup = popup;
  }

  @Override
  public ObjectAnimator createHideAnimator(View bubbleView) {
    PropertyValuesHolder alphaHolder_h = PropertyValuesHolder.ofFloat("alpha", 1, 0);
    ObjectAnimator animator_h = ObjectAnimator.ofPropertyValuesHolder(bubbleView, alphaHolder_h);
    animator_h.setInterpolator(new AccelerateDecelerateInterpolator());
    animator_h.setDuration(300);
    return animator_h;
  }
}
