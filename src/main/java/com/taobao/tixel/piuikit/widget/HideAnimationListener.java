/*
 * Finishes a BubblePopup hide once the fade-out ends. It clears the animation state, sets the
 * bubble GONE, and calls onBubbleHidden on each listener. It then posts removal of the overlay to
 * the root view, so removal happens on a later pass of the queue.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {
  final BubblePopup popup;

  HideAnimationListener(BubblePopup popup) {
    this.popup = popup;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);

    popup.currentAnimator = null;
    popup.animating = false;

    popup.bubbleView.setVisibility(View.GONE);
    for (BubblePopup.BubbleListener listener : popup.listeners) {
      listener.onBubbleHidden(popup);
    }

    popup.rootContainer.post(new RemoveViewRunnable(this));
  }
}
