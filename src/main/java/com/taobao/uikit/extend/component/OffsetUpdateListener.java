/*
 * Moves the shimmer light by copying each animated x offset into the bar and redrawing it.
 */
package com.taobao.uikit.extend.component;

import android.animation.ValueAnimator;

class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TBProgressBar progressBar;

    OffsetUpdateListener(TBProgressBar tBProgressBar) {
        this.progressBar = tBProgressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator is built with ofInt, so the animated value is an Integer.
        this.progressBar.lightOffset = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.progressBar.invalidate();
    }
}
