/*
 * Feeds each animated progress value into the bar and starts the bar's dismiss animation once
 * progress reaches the maximum.
 */
package com.taobao.uikit.extend.component;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TBProgressBar progressBar;

    ProgressUpdateListener(TBProgressBar tBProgressBar) {
        this.progressBar = tBProgressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.progressBar.setProgress(((Integer) valueAnimator.getAnimatedValue()).intValue());
        // An exact match is needed: e.g. with max 100, only the frame that sets 100 triggers
        // dismiss.
        if (this.progressBar.getProgress() == this.progressBar.getMax()) {
            this.progressBar.dismiss();
        }
    }
}
