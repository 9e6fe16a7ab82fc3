/*
 * Passes each animated fraction of a ProgressAnimator step back to that animator's updateProgress,
 * which scales it into overall task progress.
 */
package com.taobao.tixel.pimarvel.download.transcode;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressAnimator owner;

    ProgressUpdateListener(ProgressAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float)animation.getAnimatedValue();
        owner.updateProgress(fraction);
    }
}
