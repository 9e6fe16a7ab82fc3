/*
 * Forwards each animated value of the DurationProgressAnimator's ValueAnimator to that owner's
 * listener, reading the listener field at every update and skipping the call while it is null.
 */
package com.taobao.tixel.pimarvel.download.transcode;

import android.animation.ValueAnimator;

class DurationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DurationProgressAnimator owner;

    DurationUpdateListener(DurationProgressAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (null != owner.listener) {
            owner.listener.onProgress(value);
        }
    }
}
