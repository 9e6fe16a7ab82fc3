/*
 * Animates x, y and scale together from a start point toward start plus delta over a fixed
 * duration. After calling start, callers poll computeScrollOffset once per frame and then read
 * getCurrX, getCurrY and getCurrScale, which change only inside that poll. Progress is shaped by
 * the given interpolator, or by an accelerate-decelerate one when null is passed.
 */
package com.taobao.uikit.extend.feature.view;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ZoomScroller {
    private float finalScale;
    private float startScale;
    private float deltaScale;
    private float currScale;
    private float mStartX;
    private float startY;
    private float finalX;
    private float finalY;
    private float deltaX;
    private float deltaY;
    private float currX;
    private float currY;
    private boolean mFinished = true;
    private Interpolator interpolator;
    private int mDuration;
    private long mStartTime;
    private float invDuration;

    public ZoomScroller(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new AccelerateDecelerateInterpolator();
        }
    }

    public void start(float startX, float startY, float startScale, float deltaX, float deltaY, float deltaScale, int duration) {
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mDuration = duration;
        // The reciprocal is stored once so that each frame turns elapsed time into progress with a
        // multiplication.
        this.invDuration = 1.0F / (float) this.mDuration;
        this.mFinished = false;
        this.mStartX = startX;
        this.startY = startY;
        this.startScale = startScale;
        this.finalX = this.mStartX + deltaX;
        this.finalY = this.startY + deltaY;
        this.finalScale = this.startScale + deltaScale;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaScale = deltaScale;
    }

    public float getCurrX() {
        return this.currX;
    }

    public float getCurrY() {
        return this.currY;
    }

    public float getCurrScale() {
        return this.currScale;
    }

    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        } else {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
            if (timePassed < this.mDuration) {
                // Example: with a duration of 300 and 150 ms elapsed, progress is 0.5; the default
                // interpolator maps that to 0.5, so currX becomes startX plus half of deltaX.
                float progress = (float) timePassed * this.invDuration;
                float interpolation = this.interpolator.getInterpolation(progress);
                this.currX = this.mStartX + this.deltaX * interpolation;
                this.currY = this.startY + this.deltaY * interpolation;
                this.currScale = this.startScale + interpolation * this.deltaScale;
            } else {
                // At or past the duration, the values snap to the exact targets, so rounding in
                // the interpolated path cannot leave them short. The flag is set here, so this
                // call still returns true and the next returns false.
                this.currX = this.finalX;
                this.currY = this.finalY;
                this.currScale = this.finalScale;
                this.mFinished = true;
            }
            return true;
        }
    }
}
