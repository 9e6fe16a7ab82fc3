/*
 * Draws a spinning ring as a stroked arc with a gap. Two endlessly repeating ObjectAnimators drive
 * the angle and arc fields through the AngleProperty and ArcProperty adapters, and each setter
 * invalidates. draw turns angle, arc, offset and the reverse flag into a start angle and a sweep,
 * drawn inside an inset rectangle kept by onBoundsChange. start and stop run or cancel both
 * animators together, guarded by mRunning.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RingDrawable extends Drawable implements Animatable {
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private final RectF bounds = new RectF();
    /**
     * animator
     */
    private ObjectAnimator angleAnimator;
    private ObjectAnimator arcAnimator;
    /**
     * animation properties
     */
    private Property<RingDrawable, Float> angleProperty
            = new AngleProperty(RingDrawable.this, Float.class, "angle");
    private Property<RingDrawable, Float> arcProperty
            = new ArcProperty(RingDrawable.this, Float.class, "arc");
    /**
     * animation input
     */
    private float angle;
    private float arc;
    /**
     * paint
     */
    private Paint mPaint;
    private float mBorderWidth;
    /**
     * Rotation in degrees that draw subtracts from angle; toggleDirection advances it.
     */
    private float offset;
    private boolean reverse;
    private boolean mRunning;

    public RingDrawable(int ringColor, float ringWidth) {
        this.mBorderWidth = ringWidth;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(ringWidth);
        this.mPaint.setColor(ringColor);

        // 初始化动画
        initAnimators();
    }

    /**
     * Flips the drawing mode; offset moves only on entering reverse, by 60 degrees wrapping at
     * 360, so 330 becomes 30.
     */
    final void toggleDirection() {
        reverse = !reverse;
        if (reverse) {
            offset = (offset + 60) % 360;
        }
    }

    /**
     * Runs from the constructor after the field initializers have created both properties, which
     * the animators are built from.
     */
    private void initAnimators() {
        // With a single target value, ObjectAnimator takes its start from the property's current
        // value, so the angle runs from 0 at first to 360 over 2 s at constant speed, then
        // restarts.
        angleAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360.0f);
        angleAnimator.setInterpolator(linearInterpolator);
        angleAnimator.setDuration(2000);
        angleAnimator.setRepeatMode(ValueAnimator.RESTART);
        angleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The arc grows toward 300 degrees every 600 ms, fast at first and then slowing; only this
        // animator gets the listener.
        arcAnimator = ObjectAnimator.ofFloat(this, arcProperty, 300.0f);
        arcAnimator.setInterpolator(decelerateInterpolator);
        arcAnimator.setDuration(600);
        arcAnimator.setRepeatMode(ValueAnimator.RESTART);
        arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arcAnimator.addListener(new CycleListener(this));
    }

    /**
     * Updates the stroke, mBorderWidth and the inset rectangle from onBoundsChange together.
     */
    public void setBorderWidth(float width) {
        // Calls onBoundsChange directly because setBounds with an unchanged rectangle would not,
        // which would leave the inset computed for the old width.
        mBorderWidth = width;
        mPaint.setStrokeWidth(width);
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public float getAngle() { return this.angle; }

    public float getArc() { return this.arc; }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    public void setArc(float arc) {
        this.arc = arc;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Non-reverse: with angle 90, offset 0 and arc 100 the stroke starts at 190 and sweeps
        // 230, leaving a gap of arc + 30. Reverse: it starts at 90 and sweeps 130, so the drawn
        // part is arc + 30.
        float startAngle = angle - offset;
        float arc = this.arc;
        float sweepAngle;
        if (!reverse) {
            startAngle += arc;
            sweepAngle = 360 - arc - 30;
        } else {
            sweepAngle = arc + 30;
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, mPaint);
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

        // Insets by half the stroke plus half a pixel so the centred stroke stays inside the
        // bounds: for a 0..100 box and width 16, left is 8.5 and right is 91.5.
        this.bounds.left = bounds.left + mBorderWidth / 2f + .5f;
        this.bounds.right = bounds.right - mBorderWidth / 2f - .5f;
        this.bounds.top = bounds.top + mBorderWidth / 2f + .5f;
        this.bounds.bottom = bounds.bottom - mBorderWidth / 2f - .5f;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public void setRingColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        // Repeated start or stop calls are no-ops, so the attach and visibility callbacks can call
        // them freely.
        if (isRunning())
            return;
        mRunning = true;
        angleAnimator.start();
        arcAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning())
            return;
        mRunning = false;
        angleAnimator.cancel();
        arcAnimator.cancel();
        invalidateSelf();
    }
}
