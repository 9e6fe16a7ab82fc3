/*
 * Fakes transcode progress: onStart animates linearly from 0 to 0.99 over the expected cost time,
 * and onEnd cancels the animation and reports 1. setExpectCostTime must come before onStart,
 * because with a time of 0 onStart does nothing, and the only value reported is onEnd's 1.
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class TranscodeProgress {
    private long mExpectCostTime = 0l;
    ProgressListener mProgressListener;

    private ValueAnimator mValueAnimator;

    public void onStart() {
        if (mExpectCostTime == 0) {
            return;
        }
        // Cancelling first keeps a restarted onStart from leaving two animators sending values to
        // the listener.
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        // The animation stops at 0.99 so that full completion comes only from onEnd.
        mValueAnimator = ValueAnimator.ofFloat(0.99f);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(mExpectCostTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (null != mProgressListener) {
                    mProgressListener.onProgress(value);
                }
            }
        });
        mValueAnimator.start();
    }

    public void onEnd() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        if (null != mProgressListener) {
            mProgressListener.onProgress(1f);
        }
    }

    public void setExpectCostTime(long time) {
        mExpectCostTime = time;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }
}
