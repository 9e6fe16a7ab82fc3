/*
 * Reports drag progress while the reset animation brings the view's scale back to 1.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.ValueAnimator;

class PullDownAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final PullDownTouchListener pullDown;

    PullDownAnimatorListener(PullDownTouchListener pullDown) {
        this.pullDown = pullDown;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reverses applyDrag's mapping of 0.5 + 0.5 * progress: a scaleX of 0.75 gives progress
        // 0.5, and a scaleX of 1 gives 1.
        float scale = (Float) valueAnimator.getAnimatedValue();
        if (pullDown.callback != null) {
            pullDown.callback.onDragProgress((scale - 0.5f) / 0.5f);
        }
    }
}
