/*
 * Entrance-animation end handler for BubblePopup: it clears currentAnimator and calls
 * onBubbleShown on each listener. animating stays true here and is reset by HideAnimationListener.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimationListener extends AnimatorListenerAdapter {
  final BubblePopup popup;

  ShowAnimationListener(BubblePopup popup) {
    this.popup = popup;
  }

  @Override
  public void onAnimationEnd(Animator animation, boolean isReverse) {
    popup.currentAnimator = null;
    for (BubblePopup.BubbleListener listener : popup.listeners) {
      listener.onBubbleShown(popup);
    }
  }
}
