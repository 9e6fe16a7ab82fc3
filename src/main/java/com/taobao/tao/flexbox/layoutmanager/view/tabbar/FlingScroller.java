/*
 * Computes decelerating fling positions over time. fling() fixes the start point, the clamped end
 * point, the total distance and the duration. Callers then poll computeScrollOffset() each frame
 * and read getCurrY(); abortAnimation() jumps straight to the end. The fling curve follows a
 * 101-point position table built once at class load. With flywheel enabled, a fling started while
 * another is running adds the old velocity when both axis directions match.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    /**
     * Whether the animation has finished.
     */
    private boolean mFinished = true;

    /**
     * Current position within the timed flights
     */
    private int mCurrX;
    private int mCurrY;
    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;

    private int totalDistance;
    private float mCurrVelocity;
    private float mVelocity;
    private float mDeceleration;
    private final float mPpi;

    // A context-specific coefficient adjusted to physical values.
    private float mPhysicalCoeff;

    private int mDuration;

    private long mStartTime;
    private int mStartX;
    private int mStartY;
    private int mFinalX;
    private int mFinalY;
    private float mDurationReciprocal;
    private float mDeltaX;
    private float mDeltaY;
    private float mFriction = ViewConfiguration.getScrollFriction();
    private final Interpolator mInterpolator;
    private boolean mFlywheel;

    private int mMode;

    /**
     * ln(0.78)/ln(0.9) is about 2.358. The spline formulas use it as an exponent: distance grows
     * roughly as |v|^1.736 and duration as |v|^0.736.
     */
    private static final float SCROLL_DECELERATION =
            (float) (Math.log(0.78) / Math.log(0.9));

    // Interpolated scroll mode
    private static final int SCROLL_MODE = 0;

    // Fling modes
    private static final int FLING_MODE = 1;

    // The spline arrays are used to approximate the viscous fluid physics.
    private static final float[] SPLINE_POSITION = new float[101];

    static {
        // x_min and y_min are not reset between samples, because the root grows as alpha grows, so
        // each bisection starts from the previous root.
        float x_min = 0.0f;
        float y_min = 0.0f;
        for (int i = 0; i < 100; i++) {
            float alpha = (float) i / 100;

            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                // Bisects for the curve parameter x whose time component equals alpha, to within
                // 1e-5.
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5)
                    break;
                if (tx > alpha)
                    x_max = x;
                else
                    x_min = x;
            }
            // Stores the position component at that parameter, so SPLINE_POSITION[i] is the
            // fraction of distance covered at time i/100.
            SPLINE_POSITION[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5)
                    break;
                if (dy > alpha)
                    y_max = y;
                else
                    y_min = y;
            }
        }
        // Pins the last sample to 1 so the full distance is reached at t = 1.
        SPLINE_POSITION[100] = 1.0f;
    }

    /**
     * Constructs a scroller with the specified context.
     *
     * @param context the application's context
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        // A null interpolator falls back to ViscousInterpolator.
        mInterpolator = interpolator == null ? new ViscousInterpolator() : interpolator;
        // density × 160 gives pixels per inch, which scales the deceleration into pixels.
        mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = getDeceleration(ViewConfiguration.getScrollFriction());
        mFlywheel = flywheel;

        // Uses a fixed friction of 0.84, independent of mFriction; mFriction multiplies it
        // separately in the spline formulas.
        mPhysicalCoeff = getDeceleration(0.84f); // look and feel tuning
    }

    private float getDeceleration(float friction) {
        return mPpi * 386.0878f * friction;
    }

    private double getSplineDeceleration(float velocity) {
        // Returns ln(0.35·|v| / (mFriction·mPhysicalCoeff)). A zero velocity gives negative
        // infinity, so both distance and duration come out 0, and the next computeScrollOffset
        // snaps to the start and finishes.
        return Math.log(0.35f * Math.abs(velocity) / (mFriction * mPhysicalCoeff));
    }

    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = SCROLL_DECELERATION - 1.0;
        return mFriction * mPhysicalCoeff * Math.exp(SCROLL_DECELERATION / decelMinusOne * l);
    }

    int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = SCROLL_DECELERATION - 1.0;
        // Duration in milliseconds is 1000·exp(l/(D−1)), where D is SCROLL_DECELERATION.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * Stops the animation and moves the scroller to the final x and y position.
     */
    public void abortAnimation() {
        // Sets mFinished, so the next computeScrollOffset returns false.
        mCurrX = mFinalX;
        mCurrY = mFinalY;
        mFinished = true;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }

    /**
     * Returns true while an animation is in progress, including the call that lands on the final
     * position. It returns false only once the animation was already finished. Read the result
     * through getCurrY().
     */
    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);

        if (timePassed < mDuration) {
            switch (mMode) {
                case FLING_MODE: {
                    final float t = (float) timePassed / mDuration;
                    // index is floor(100·t), and the position is interpolated linearly between two
                    // neighbouring samples. For t = 0.253, index is 25 and distanceCoef = P[25] +
                    // 0.003·(P[26]−P[25])/0.01. At index 100 the coefficient stays 1.
                    final int index = (int) (100 * t);
                    float distanceCoef = 1.f;
                    float velocityCoef = 0.f;
                    if (index < 100) {
                        final float t_inf = (float) index / 100;
                        final float t_sup = (float) (index + 1) / 100;
                        final float d_inf = SPLINE_POSITION[index];
                        final float d_sup = SPLINE_POSITION[index + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                    }

                    // The spline slope times totalDistance per millisecond, scaled to pixels per
                    // second.
                    mCurrVelocity = velocityCoef * totalDistance / mDuration * 1000.0f;

                    mCurrX = mStartX + Math.round(distanceCoef * (mFinalX - mStartX));
                    // Pin to mMinX <= mCurrX <= mMaxX
                    mCurrX = Math.min(mCurrX, mMaxX);
                    mCurrX = Math.max(mCurrX, mMinX);

                    mCurrY = mStartY + Math.round(distanceCoef * (mFinalY - mStartY));
                    // Pin to mMinY <= mCurrY <= mMaxY
                    mCurrY = Math.min(mCurrY, mMaxY);
                    mCurrY = Math.max(mCurrY, mMinY);

                    // Because positions are clamped, a fling whose end was pinned to a bound can
                    // finish here before the duration runs out.
                    if (mCurrX == mFinalX && mCurrY == mFinalY) {
                        mFinished = true;
                    }
                    break;
                }
                case SCROLL_MODE: {
                    final float interpolatedTime = mInterpolator.getInterpolation(timePassed * mDurationReciprocal);
                    mCurrX = mStartX + Math.round(mDeltaX * interpolatedTime);
                    mCurrY = mStartY + Math.round(interpolatedTime * mDeltaY);
                    break;
                }
            }
        } else {
            // Once the duration has passed, snaps to the final position and still returns true for
            // this call.
            mCurrX = mFinalX;
            mCurrY = mFinalY;
            mFinished = true;
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {

        // Projects the old speed onto the old direction. That velocity is added only when both
        // axis signs agree with the new fling.
        if (mFlywheel && !mFinished) {
            float oldVel = getCurrVelocity();

            float dx = (float) (mFinalX - mStartX);
            float dy = (float) (mFinalY - mStartY);
            float hyp = (float) Math.hypot(dx, dy);

            float oldVelocityX = dx / hyp * oldVel;
            float oldVelocityY = dy / hyp * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX)
                    && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = FLING_MODE;
        mFinished = false;

        float velocity = (float) Math.hypot(velocityX, velocityY);

        mVelocity = velocity;
        mDuration = getSplineFlingDuration(velocity);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;

        // A zero velocity gives coefficient 1, but the distance is also 0, so the final position
        // equals the start.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        double totalDistance = getSplineFlingDistance(velocity);
        // The field, which is shadowed here by the local double, holds the distance as a
        // non-negative int, since hypot is never negative.
        this.totalDistance = (int) (Math.signum(velocity) * totalDistance);

        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;

        // Only the end point is clamped to the bounds. The duration still comes from the unclamped
        // distance, so a clamped fling stops when the curve reaches the bound.
        mFinalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to mMinX <= mFinalX <= mMaxX
        mFinalX = Math.min(mFinalX, mMaxX);
        mFinalX = Math.max(mFinalX, mMinX);

        mFinalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to mMinY <= mFinalY <= mMaxY
        mFinalY = Math.min(mFinalY, mMaxY);
        mFinalY = Math.max(mFinalY, mMinY);
    }

    public float getCurrVelocity() {
        // In fling mode this returns the value from the last computeScrollOffset. Otherwise it
        // returns a linear estimate from the start velocity and elapsed time.
        return mMode == FLING_MODE ?
                mCurrVelocity : mVelocity - mDeceleration * timePassed() / 2000.0f;
    }

    public final int getCurrY() {
        return mCurrY;
    }

    public final int getFinalY() {
        return mFinalY;
    }


    public final void setFriction(float friction) {
        // A running fling keeps its computed duration and end point; the new friction affects the
        // next fling() call.
        mDeceleration = getDeceleration(friction);
        mFriction = friction;
    }


    /**
     * An exponential ease curve, scaled so that an input of 1 maps to 1.
     */
    static class ViscousInterpolator implements Interpolator {
        private static final float VISCOUS_NORM;
        private static final float VISCOUS_OFFSET;

        private static float viscousFluid(float x) {
            final float VISCOUS_SCALE = 8f;
            x *= VISCOUS_SCALE;
            // Below the scaled value 1, returns x − (1 − e^−x). Above it, the curve rises toward 1
            // from start. start equals the first branch's value at 1, which keeps the two pieces
            // continuous.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                final float start = 0.36787945f;
                x = (1.0f - (float) Math.exp(1.0f - x)) * (1.0f - start) + start;
            }
            return x;
        }

        static {
            // NORM makes viscousFluid(1)·NORM equal 1, so OFFSET holds only the float rounding
            // residue.
            VISCOUS_NORM = 1.0f / viscousFluid(1.0f);
            VISCOUS_OFFSET = 1.0f - VISCOUS_NORM * viscousFluid(1.0f);
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_NORM * viscousFluid(input);
            // The offset is added only to positive results, so an input of 0 still maps to 0.
            return interpolated > 0 ? interpolated + VISCOUS_OFFSET : interpolated;
        }

    }
}
