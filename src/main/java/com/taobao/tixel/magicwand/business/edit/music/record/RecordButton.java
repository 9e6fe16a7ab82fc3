/*
 * Draws a circular hold-to-record button and reports when a long press starts and ends. Touching
 * down schedules RecordPressTask for 300 ms later, and that task sets pressed, starts the grow
 * animation and notifies the listener. Lifting or cancelling the touch removes the pending task.
 * Only if pressed was already set does it clear pressed, shrink the button back and notify again.
 * The animator's value drives both the scale and the cross-fade between a filled circle and an
 * outlined circle drawn under the bitmap.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class RecordButton extends View{
    private Paint mPaint;
    private Bitmap mBitmap;
    private Rect srcRect, dstRect;
    /**
     * Side length in pixels of the square the bitmap is drawn into, centred in the view.
     */
    private static final int SIZE = ThemeConstants.dimen36Dp;
    /**
     * Package-visible because RecordPressTask writes pressed and reads listener.
     */
    boolean pressed = false;
    TouchStateListener listener;
    /**
     * Latest animator fraction, from 0 to 1. It starts at 1, so the button at rest draws a fully
     * opaque filled circle and no ring.
     */
    private float value = 1f;
    /**
     * One instance is reused for every press, so removeCallbacks cancels exactly the task posted
     * on touch-down.
     */
    private Runnable runnable = new RecordPressTask(this);

    RecordButton(Context context, TouchStateListener listener) {
        super(context);
        this.listener = listener;
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_record_audio);
        srcRect = new Rect();
        dstRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        setOnTouchListener(this::onTouch);
    }

    /**
     * Growing maps value 0 to 1 onto scale 1.0 to 1.3, and shrinking maps it onto 1.3 to 1.0;
     * value 0.5 gives 1.15 either way. invalidate redraws the circles, whose alpha also follows
     * value.
     */
    private void applyScale(boolean changeOut, ValueAnimator animation) {
        value = (float) animation.getAnimatedValue();
        if (changeOut) {
            setScaleX((float) (1.0 + value * 0.3f));
            setScaleY((float) (1.0 + value * 0.3f));
        } else {
            setScaleX((float) (1.3 - value * 0.3f));
            setScaleY((float) (1.3 - value * 0.3f));
        }
        invalidate();
    }

    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // the pressed state only starts after holding for 300 ms
            postDelayed(runnable, 300);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the task first means a release within 300 ms never enters the pressed state
            // and reports nothing.
            removeCallbacks(runnable);
            if (pressed) {
                // pressed is cleared before the listener call, so the listener receives false.
                pressed = false;
                startPressAnimation(false);
                invalidate();
                if (listener != null) {
                    listener.onBtnTouchStateChanged(pressed);
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    final void startPressAnimation(boolean changeOut) {
        // Pivot at the centre so the button grows evenly in every direction; the measured size is
        // read when the animation starts.
        setPivotY(getMeasuredHeight() / 2);
        setPivotX(getMeasuredWidth() / 2);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        // Each call builds its own 500 ms animator running from 0 to 1.
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> applyScale(changeOut, animation));
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the measured width minus 5 dp.
        int r = getMeasuredWidth() / 2 - ThemeConstants.dp5;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ThemeConstants.color0091FF);
        // While pressed, the filled circle fades out as (1 - value) × 255 and fades back in after
        // release; for example, value 0.25 while pressed gives alpha 191.
        mPaint.setAlpha((int) ((pressed ? 1 - value : value) * 255));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(ThemeConstants.color0091FF);
        // The 10 px ring uses the opposite fraction, so fill and ring cross-fade; at value 1 while
        // pressed, only the ring shows.
        mPaint.setAlpha((int) ((pressed ? value : 1 - value) * 255));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, r, mPaint);
        // Alpha is reset so the bitmap is drawn fully opaque.
        mPaint.setAlpha(255);
        srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // For example, a 200 px wide view with SIZE 108 gives a destination left of 46 and right
        // of 154.
        dstRect.set(getMeasuredWidth() / 2 - SIZE / 2, getMeasuredHeight() / 2 - SIZE / 2, getMeasuredWidth() / 2 + SIZE / 2, getMeasuredHeight() / 2 + SIZE / 2);
        canvas.drawBitmap(mBitmap, srcRect, dstRect, mPaint);
    }

    /**
     * Receives true once the hold delay has passed and false when that hold ends.
     */
    interface TouchStateListener {
        void onBtnTouchStateChanged(boolean isPressed);
    }
}
