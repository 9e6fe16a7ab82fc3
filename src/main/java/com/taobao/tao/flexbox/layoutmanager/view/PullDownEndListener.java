/*
 * Animator listener for a PullDownCloseLayout that calls the layout's close listener when the
 * animation ends, but only if notifyOnEnd was set and a listener is present.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PullDownEndListener extends AnimatorListenerAdapter {

    final PullDownCloseLayout layout;
    final boolean notifyOnEnd;

    PullDownEndListener(PullDownCloseLayout pullDownCloseLayout, boolean z) {
        layout = pullDownCloseLayout;
        notifyOnEnd = z;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The close listener is read when the animation ends, so it counts even if set after the
        // animation started.
        if (layout.onCloseListener != null && notifyOnEnd)
            layout.onCloseListener.onClose();
    }
}
