/*
 * Reports time-based progress to a ProgressListener: onStart runs a linear ValueAnimator over the
 * set duration in milliseconds, whose updates reach the listener through DurationUpdateListener,
 * and onEnd cancels it and reports 1. A duration of 0, the default, makes onStart do nothing, so
 * setDuration must come first.
 */
package com.taobao.tixel.pimarvel.download.transcode;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class DurationProgressAnimator {

    ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    private ValueAnimator mValueAnimator;
    private long duration = 0;


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void onEnd() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        if(null != listener){
            listener.onProgress(1F);
        }
    }

    public void onStart() {
        if (this.duration == 0) {
            return;
        }
        // The animation alone stops at 0.99; only onEnd reports 1.
        final float max = 0.99F;

        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(max);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(this.duration);
        mValueAnimator.addUpdateListener(new DurationUpdateListener(this));
        mValueAnimator.start();
    }
}
