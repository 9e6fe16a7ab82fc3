/*
 * Ends a show: when the fade-and-scale-in finishes, it clears the popup's running animator and
 * reports onShown to each listener.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {
    final BubblePopup popup;

    ShowAnimatorListener(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        popup.currentAnimator = null;
        for (BubblePopup.BubbleListener listener : popup.listeners) {
            listener.onShown(popup);
        }
    }
}
