/*
 * Finishes a hide once the fade ends: it clears the running animator, marks the popup not visible,
 * sets the bubble GONE and reports onHidden to each listener.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final BubblePopup popup;

    HideAnimatorListener(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        popup.currentAnimator = null;
        popup.visible = false;
        popup.bubbleView.setVisibility(View.GONE);
        for (BubblePopup.BubbleListener listener : popup.listeners) {
            listener.onHidden(popup);
        }
        // Removal of the wrapper is posted to rootLayout rather than done inside this animator
        // callback.
        popup.rootLayout.post(new RemoveViewRunnable(this));
    }
}
