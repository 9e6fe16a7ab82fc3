/*
 * Indeterminate spinner drawn as one stroked arc driven by two endlessly repeating animators, each
 * writing through a Property wrapper whose setter redraws. One turns startAngle toward 360
 * linearly over 2 seconds; the other grows sweepAngle toward 300 with deceleration over 600 ms.
 * draw combines those angles with rotationOffset and the reverse flag into the arc actually
 * painted, inside a rectangle onBoundsChange insets by the stroke width. start and stop run and
 * cancel both animators together, guarded by mRunning.
 */
package com.taobao.uikit.extend.progress;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RingProgressDrawable extends Drawable implements Animatable {

    private final RectF bounds = new RectF();

    private float mBorderWidth;

    private Paint mPaint;

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    private ObjectAnimator angleAnimator;
    private ObjectAnimator arcAnimator;
    private boolean mRunning;
    private float startAngle;
    private float sweepAngle;
    /**
     * Degrees subtracted from the start angle in draw; advanced by 60 each time toggleDirection
     * enters reverse.
     */
    private float rotationOffset;
    private boolean reverse;

    /**
     * Field initializers run before the constructor body, so both properties exist when
     * setupAnimators uses them.
     */
    private Property<RingProgressDrawable, Float> ANGLE =
            new AngleProperty(this, Float.class, "angle");
    private Property<RingProgressDrawable, Float> ARC =
            new ArcProperty(this, Float.class, "arc");

    final void toggleDirection() {
        this.reverse = !this.reverse;
        // The offset moves only when switching into reverse, wrapping at 360: 330 becomes (330 +
        // 60) % 360 = 30.
        if (this.reverse) {
            this.rotationOffset = (this.rotationOffset + RingProgressDrawable.Constants.ARC_INITIAL_SWEEP_ANGLE) % 360.0F;
        }

    }

    public RingProgressDrawable(int ringColor, float ringWidth) {
        mBorderWidth = ringWidth;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(ringColor);
        setupAnimators();
    }

    private void setupAnimators() {
        // With a single target value the animator starts from whatever getStartAngle returns when
        // it starts, so from 0 the first pass runs 0 to 360.
        this.angleAnimator = ObjectAnimator.ofFloat(this, this.ANGLE, new float[]{360.0F});
        this.angleAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        this.angleAnimator.setDuration(RingProgressDrawable.Constants.ANGLE_ANIMATOR_DURATION);
        // Repeat mode 1 is ValueAnimator.RESTART, so each cycle begins again from the recorded
        // start value instead of reversing.
        this.angleAnimator.setRepeatMode(1);
        this.angleAnimator.setRepeatCount(RingProgressDrawable.Constants.ANGLE_ANIMATOR_REPEAT_COUNT);
        this.arcAnimator = ObjectAnimator.ofFloat(this, ARC, new float[]{RingProgressDrawable.Constants.ARC_SWEEP_ANGLE});
        this.arcAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        this.arcAnimator.setDuration(RingProgressDrawable.Constants.ARC_ANIMATOR_DURATION);
        this.arcAnimator.setRepeatMode(1);
        this.arcAnimator.setRepeatCount(Constants.ARC_ANIMATOR_REPEAT_COUNT);
        this.arcAnimator.addListener(new ArcAnimatorListener(this));
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStrokeWidth(borderWidth);
        // The inset rectangle depends on the stroke width, so it is recomputed against the current
        // bounds before redrawing.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public float getSweepAngle() {
        return this.sweepAngle;
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
        this.invalidateSelf();
    }

    public void setSweepAngle(float arc) {
        this.sweepAngle = arc;
        this.invalidateSelf();
    }


    @Override
    public void draw(Canvas canvas) {
        // With startAngle 0, rotationOffset 0 and sweep 100, forward mode draws 230 degrees
        // starting at 100, reverse mode 130 degrees starting at 0.
        float start = this.startAngle - this.rotationOffset;
        float sweep = this.sweepAngle;
        float displayedSweep;
        if (!this.reverse) {
            start += sweep;
            // Forward mode paints the complement of sweep less a 30 degree gap, so the painted arc
            // shrinks as sweep grows; sweep 300 leaves 30 degrees.
            displayedSweep = 360.0F - sweep - RingProgressDrawable.Constants.ARC_SWEEP_OFF_GAP;
        } else {
            // Reverse mode paints sweep plus the gap, so the arc grows from 30 to 330 degrees as
            // sweep runs from 0 to 300.
            displayedSweep = sweep + RingProgressDrawable.Constants.ARC_SWEEP_OFF_GAP;
        }

        canvas.drawArc(this.bounds, start, displayedSweep, false, this.mPaint);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }


    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each edge moves in by half the stroke plus half a pixel so the stroke stays inside the
        // bounds: bounds 0 to 100 with width 10 give 5.5 to 94.5.
        this.bounds.left = bounds.left + mBorderWidth / 2.f + 0.5f;
        this.bounds.right = bounds.right - mBorderWidth / 2.f - 0.5f;
        this.bounds.top = bounds.top + mBorderWidth / 2.f + 0.5f;
        this.bounds.bottom = bounds.bottom - mBorderWidth / 2.f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }


    public void setRingColor(int ringColor) {
        mPaint.setColor(ringColor);
        invalidateSelf();
    }

    /**
     * Timing and angle constants in milliseconds and degrees; INFINITE makes both animators repeat
     * until cancelled.
     */
    private static class Constants {

        public static final long ARC_ANIMATOR_DURATION = 600L;
        public static final long ANGLE_ANIMATOR_DURATION = 2000L;
        public static final int ANGLE_ANIMATOR_REPEAT_COUNT = Animation.INFINITE;
        public static final int ARC_ANIMATOR_REPEAT_COUNT = Animation.INFINITE;

        public static final float ARC_SWEEP_ANGLE = 300.0F;
        public static final float ARC_SWEEP_OFF_GAP = 30.0F;
        public static final float ARC_INITIAL_SWEEP_ANGLE = 60.0F;

        private Constants() {
            //static class
        }
    }


    @Override
    public void start() {
        // The mRunning guard makes repeated start calls no-ops, so running animators are not
        // restarted.
        if (isRunning()) {
            return;
        }
        mRunning = true;
        this.angleAnimator.start();
        this.arcAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        this.angleAnimator.cancel();
        this.arcAnimator.cancel();
        invalidateSelf();
    }


}
