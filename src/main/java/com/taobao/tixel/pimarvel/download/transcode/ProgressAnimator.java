/*
 * Turns a task of totalCount steps into one smoothed overall fraction for a TaskListener. Each
 * step runs a linear ValueAnimator from start(), ProgressUpdateListener feeds its fraction to
 * updateProgress, and advance() ends the step; the caller must call start() again for the next
 * one. The time the last step took becomes the animation length of the next.
 */
package com.taobao.tixel.pimarvel.download.transcode;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.pimarvel.download.TaskListener;

public class ProgressAnimator {

    private TaskListener listener;
    private int totalCount = 0;
    private int completedCount = 0;

    private ValueAnimator mValueAnimator;
    private long duration = 0;
    private long startTime = 0;

    /**
     * Adds the running step's share to the finished steps: with 1 of 2 done and fraction 0.5, 1/2
     * + (1/2) * 0.5 = 0.75, then clamps to 0..1. Nothing is reported while totalCount is not
     * positive.
     */
    final void updateProgress(float fraction) {
        if (totalCount <= 0) {
            return;
        }
        //基准进度，0.5 / 2  0.5/1

        float baseProgress = ((float) completedCount / totalCount) + ((1.0f / totalCount) * fraction);

        if (null != listener) {
            if (baseProgress > 1) {
                baseProgress = 1.0f;
            }
            if (baseProgress < 0) {
                baseProgress = 0;
            }
            listener.onProgress(baseProgress);
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
        long uiDuration = this.duration;
        if (uiDuration == 0) {
            // Before any step has finished, a step is animated over 3000 ms.
            uiDuration = 3000;
        }
        final float max = 1;

        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(max);
        mValueAnimator.setDuration(uiDuration);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ProgressUpdateListener(this));
        mValueAnimator.start();
    }

    public void advance() {
        this.duration = System.currentTimeMillis() - startTime;
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        completedCount++;
        if (completedCount >= totalCount) {
            if (null != listener) {
                listener.onProgress(1F);
            }
        } else {
            updateProgress(0);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
