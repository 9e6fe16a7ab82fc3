/*
 * Draws an indeterminate spinner as a single stroked arc. Two endlessly repeating ObjectAnimators
 * drive it through the AngleProperty and ArcProperty adapters: one rotates the start angle and one
 * grows the arc length. Each setter invalidates the drawable, and draw turns angle, arcLength,
 * forward and rotationOffset into one drawArc call. In forward mode the visible arc grows from its
 * head. Otherwise it shrinks from its tail. start and stop run or cancel both animators together,
 * guarded by mRunning.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {

    /**
     * Static, so every instance shares these interpolators.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private final RectF arcBounds = new RectF();

    private Property<CircularProgressDrawable, Float> angleProperty = new AngleProperty(this, Float.class, "angle");
    private Property<CircularProgressDrawable, Float> arcProperty = new ArcProperty(this, Float.class, "arc");
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator arcAnimator;

    private float mBorderWidth;
    private Paint mPaint;
    private boolean mRunning;
    private float angle;
    private float arcLength;
    /**
     * Starts false, so the first frames use the shrinking-arc branch of draw.
     */
    private boolean forward;
    private float rotationOffset;

    public CircularProgressDrawable(int color, float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(color);
        initAnimators();
    }

    /**
     * Flips between the growing and shrinking phases. Each switch to forward moves the whole
     * spinner 60 degrees back, wrapping at 360: for example 300 becomes 0.
     */
    final void toggleDirection() {
        this.forward = !this.forward;
        if (this.forward) {
            this.rotationOffset = (this.rotationOffset + 60.0f) % 360.0f;
        }
    }

    /**
     * Each animator has only an end value, so ObjectAnimator reads the start value from the
     * property getter when started. Angle goes linearly to 360 over 2000 ms. Arc length
     * decelerates to 300 over 600 ms. A repeat count of -1 means both repeat forever.
     */
    private void initAnimators() {
        this.rotationAnimator = ObjectAnimator.ofFloat(this, angleProperty, new float[]{360.0f});
        this.rotationAnimator.setInterpolator(linearInterpolator);
        this.rotationAnimator.setDuration(2000);
        this.rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.rotationAnimator.setRepeatCount(-1);

        this.arcAnimator = ObjectAnimator.ofFloat(this, arcProperty, new float[]{300f});
        this.arcAnimator.setInterpolator(decelerateInterpolator);
        this.arcAnimator.setDuration(600);
        this.arcAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.arcAnimator.setRepeatCount(-1);
        this.arcAnimator.addListener(new ArcAnimatorListener(this));
    }

    public float getAngle() {
        return angle;
    }

    public float getArcLength() {
        return arcLength;
    }

    public void setAngle(float f) {
        this.angle = f;
        invalidateSelf();
    }

    public void setArcLength(float f) {
        this.arcLength = f;
        invalidateSelf();
    }


    /**
     * Forward draws a sweep of arcLength+30 from the start angle. Otherwise the start moves ahead
     * by arcLength and the sweep is 330-arcLength. For example, at arcLength 300 the forward sweep
     * is 330 and the other sweep is 30, so the two phases meet at the same extent.
     */
    @Override
    public void draw(Canvas canvas) {
        float startAngle = this.angle - this.rotationOffset;
        float arcLength = this.arcLength;
        if (!forward) {
            startAngle += arcLength;
            arcLength = 360.0f - arcLength - 30.0f;
        } else {
            arcLength += 30.0f;
        }
        canvas.drawArc(this.arcBounds, startAngle, arcLength, false, mPaint);
    }


    /**
     * -2 is the value of PixelFormat.TRANSPARENT.
     */
    @Override
    public int getOpacity() {
        return -2;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }


    /**
     * Insets the arc by half the stroke width plus half a pixel on every side so the stroke is not
     * clipped. For example, bounds 0..100 with a 4 px border give an arc box of 2.5..97.5.
     */
    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.arcBounds.left = ((float) rect.left) + (this.mBorderWidth / 2.0f) + 0.5f;
        this.arcBounds.right = (((float) rect.right) - (this.mBorderWidth / 2.0f)) - 0.5f;
        this.arcBounds.top = ((float) rect.top) + (this.mBorderWidth / 2.0f) + 0.5f;
        this.arcBounds.bottom = (((float) rect.bottom) - (this.mBorderWidth / 2.0f)) - 0.5f;
    }


    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }


    /**
     * Calling it again while running does nothing, so the animators are not restarted mid-cycle.
     */
    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        mRunning = true;
        rotationAnimator.start();
        arcAnimator.start();
        invalidateSelf();
    }

    /**
     * Cancelling leaves angle and arcLength at their current values, and a later start animates
     * from there.
     */
    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        rotationAnimator.cancel();
        arcAnimator.cancel();
        invalidateSelf();
    }

}
