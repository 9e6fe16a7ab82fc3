/*
 * Wraps an ObjectAnimator that never runs on its own timer: start registers the task with
 * AnimationScheduler, and each dispatched frame time becomes a seek of the animator, so property
 * values follow whatever clock feeds the scheduler. The task tracks whether the frame time is
 * before, inside or past its start plus duration times plays, and reports start and end to a
 * Listener. A factory must run first, since every setter dereferences the animator.
 */
package com.taobao.ugcvision.core.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ObjectAnimatorTask implements AnimationScheduler.FrameCallback {

    private ObjectAnimator animator;

    private long mStartTime;
    private boolean mIsRunning;
    private Listener listener;
    private Object mTarget;
    /**
     * Created at class load on the main looper; used to move seeks on View targets to the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private int repeatCount;

    public ObjectAnimatorTask(Object target) {
        mTarget = target;
    }

    public static ObjectAnimatorTask createFloat(Object target, String propertyName, float... values) {
        ObjectAnimatorTask animatorTask = new ObjectAnimatorTask(target);
        animatorTask.setAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
        return animatorTask;
    }

    public static ObjectAnimatorTask createInt(Object target, String propertyName, int... values) {
        ObjectAnimatorTask animatorTask = new ObjectAnimatorTask(target);
        animatorTask.setAnimator(ObjectAnimator.ofInt(target, propertyName, values));
        return animatorTask;
    }


    private void finish() {
        mIsRunning = false;
        if (listener != null) {
            listener.onEnd(this);
        }
    }

    private void seekPlayTime(final long time) {
        // View targets seeked from another thread are posted to the main thread, where
        // seekAndInvalidate calls back here, takes the direct branch, then redraws the view.
        if (animator.getTarget() instanceof View && Looper.myLooper() != Looper.getMainLooper()) {
            ObjectAnimatorTask animatorTask = this;
            // animator seek time must invoke on main looper
            mainHandler.post(() -> {
                animatorTask.seekAndInvalidate(time);
            });
        } else {
            // Play time is relative to the task's start, e.g. frame 1500 with start 1000 seeks to
            // 500.
            animator.setCurrentPlayTime(time - mStartTime);
        }
    }

    private void seekAndInvalidate(long time) {
        seekPlayTime(time);
        ((View) animator.getTarget()).invalidate();
    }

    private void startAnimation() {
        mIsRunning = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public ObjectAnimatorTask setInterpolator(TimeInterpolator value) {
        animator.setInterpolator(value);
        return this;
    }


    public ObjectAnimatorTask setListener(Listener l) {
        this.listener = l;
        return this;
    }

    void setAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void doAnimationFrame(long frameTime) {
        // Skip if animation not started
        if (frameTime < mStartTime) {
            return;
        }

        // Skip if animation already done
        if (!isRunning() && frameTime > mStartTime + getTotalDuration()) {
            return;
        }

        // A frame that first arrives after the end never starts the task; the first frame inside
        // the span does, calling onStart before the first seek.
        if (!isRunning() && frameTime >= mStartTime) {
            startAnimation();
        }

        // Trace with start 1000, duration 2000 and no repeats: frame 3500 calls finish and still
        // seeks to 2500, and any later frame is skipped by the earlier check.
        if (isRunning() && frameTime > mStartTime + getTotalDuration()) {
            finish();
        }

        seekPlayTime(frameTime);
    }

    /**
     * Registers under the target, so AnimatorHelper.cancelAnimations removes this task with the
     * rest of that target's tasks.
     */
    public void start(long currentTime) {
        AnimationScheduler.getInstance().addCallback(mTarget, this);
        mStartTime = currentTime;
    }

    public ObjectAnimatorTask setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public long getDuration() {
        return animator.getDuration();
    }

    /**
     * Duration times the number of plays, e.g. 500 ms with repeatCount 2 gives 1500; a duration of
     * -1 is passed through unchanged.
     */
    public long getTotalDuration() {
        long duration = getDuration();
        if (duration == -1) {
            return -1;
        }
        return getDuration() * (repeatCount + 1);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Used by getTotalDuration and also passed to the animator.
     */
    public ObjectAnimatorTask setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        animator.setRepeatCount(repeatCount);
        return this;
    }

    public interface Listener {
        void onStart(ObjectAnimatorTask task);

        void onEnd(ObjectAnimatorTask task);
    }
}
