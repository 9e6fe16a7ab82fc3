/*
 * Turns per-segment download events into a smooth overall progress fraction, where each of the
 * mTsCount segments owns an equal share. onTsStart animates the current segment from 0 to 1 over
 * the time the previous segment took, and onTsEnd records that time, counts the segment and
 * reports its finished share, or 1 once all segments are counted. Nothing is reported through
 * caculateProgress until setTsCount gives a positive count.
 */
package com.taobao.taopai.m3u8.progress;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.taopai.m3u8.TaskListener;

public class DownloadProgress {
    private final static long PRESET_TS_COST = 3000;
    private int mTsCount = 0;
    private int mTsFinishCount = 0;
    private long mLastTsDownloadCost = 0;
    private long mLastTsStartTime = 0;
    private TaskListener mProgressListener;
    private ValueAnimator mValueAnimator;

    public void setTsCount(int count) {
        mTsCount = count;
    }

    public void setProgressListener(TaskListener listener) {
        mProgressListener = listener;
    }

    public void onTsStart() {
        mLastTsStartTime = System.currentTimeMillis();
        // The first segment uses the 3000 ms preset; after that, a segment that took 1200 ms makes
        // the next animation last 1.2 s.
        long cost = mLastTsDownloadCost == 0 ? PRESET_TS_COST : mLastTsDownloadCost;
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        // With a single value the animator runs from 0 to 1.
        mValueAnimator = ValueAnimator.ofFloat(1f);
        mValueAnimator.setDuration(cost);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                caculateProgress(f);
            }
        });

        mValueAnimator.start();
    }

    public void onTsEnd() {
        mLastTsDownloadCost = System.currentTimeMillis() - mLastTsStartTime;
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
        mTsFinishCount++;
        // The check uses >=, so an extra onTsEnd beyond the count still reports 1.
        if (mTsFinishCount >= mTsCount) {
            if (null != mProgressListener) {
                mProgressListener.onProgress(1f);
            }
        } else {
            // An inner value of 0 reports exactly the finished share until the next onTsStart
            // begins animating.
            caculateProgress(0f);
        }
    }

    public void cancel() {
        if (null != mValueAnimator) {
            mValueAnimator.cancel();
        }
    }

    /**
     * With 4 segments, 1 finished and an inner value of 0.5, this gives 0.25 + 0.125 = 0.375,
     * which is then clamped to the range 0 to 1.
     */
    final void caculateProgress(float innerProgress) {
        if (mTsCount <= 0) {
            return;
        }

        float progress = mTsFinishCount / (float)mTsCount + innerProgress * (1f / mTsCount);
        if (null != mProgressListener) {
            float p = progress > 1f ? 1f : progress;
            p = p < 0f ? 0f : p;
            mProgressListener.onProgress(p);
        }
    }
}
