/*
 * Draws a vertical range overlay into a host view. Two full-width lines sit at fractions start and
 * end of the measured height, each with a centred handle bitmap; the bottom handle is flipped
 * vertically. A tinted band is drawn while a handle is pressed. On ACTION_DOWN, onTouch picks the
 * top handle, the bottom handle or neither. Later moves then either change start or end here or
 * send whole-range steps through RangeCallback, and the final start or end is reported on up or
 * cancel. Hit tests use the handle rectangles filled in by the last draw.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleDrawable;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class RangeHandleView implements BubbleDrawable {

    /**
     * These are fractions of the measured host height. Handle drags keep 0 ≤ start ≤ end − 0.1 and
     * start + 0.1 ≤ end ≤ 1, while setRange stores values unchecked.
     */
    private float start = 0.5f;
    private float end = 0.8f;

    private Paint mPaint;
    private Rect handleSrcRect = new Rect();
    private Rect mRect = new Rect();
    private View mHostView;

    private Rect topHandleRect = new Rect();
    private Rect bottomHandleRect = new Rect();

    private boolean pressed;

    private static final int REGION_TOP = 1;
    private static final int REGION_BOTTOM = 2;
    private static final int REGION_OUSIDE = 3;

    /**
     * Holds one of the REGION_ constants, chosen on ACTION_DOWN and kept for the rest of the
     * gesture.
     */
    private int touchRegion;
    private float dragDelta;
    /**
     * Y of the previous event, so each move applies only the step since the last one.
     */
    private float mLastY = 0;
    private float mRatio = 1;

    private Bitmap handleBitmap;
    private Bitmap handleBitmapPressed;
    private Bitmap flippedHandleBitmap;
    private Bitmap flippedHandleBitmapPressed;

    private RangeCallback callback;

    RangeHandleView(View view, RangeCallback callback) {
        this.mHostView = view;
        this.callback = callback;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);

        handleBitmap = BitmapFactory.decodeResource(mHostView.getResources(), R.drawable.long_leg_hand);
        handleBitmapPressed = BitmapFactory.decodeResource(mHostView.getResources(), R.drawable.long_leg_hand_press);

        flippedHandleBitmap = flipBitmap(handleBitmap);
        flippedHandleBitmapPressed = flipBitmap(handleBitmapPressed);
    }

    /**
     * Builds a vertically mirrored copy. createBitmap with a (1, −1) scale matrix produces the
     * mirrored image, which is then drawn into a new ARGB_8888 bitmap of the source's size.
     */
    private Bitmap flipBitmap(Bitmap source) {
        Bitmap transformedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transformedBitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); // 垂直翻转x, y
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        canvas.drawBitmap(rotatedBitmap, new Rect(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight()), new Rect(0, 0, source.getWidth(), source.getHeight()), null);
        return transformedBitmap;
    }

    /**
     * The rectangle is grown by dp20 on every side so the small handle is easier to grab. Points
     * exactly on the grown edge do not count.
     */
    private boolean isInsideHandle(float x, float y, Rect rect) {
        return (x > rect.left - ThemeConstants.dp20 && x < rect.right + ThemeConstants.dp20 && y > rect.top - ThemeConstants.dp20 && y < rect.bottom + ThemeConstants.dp20);
    }

    @Override
    public void draw(Canvas canvas) {
        int height = mHostView.getMeasuredHeight();
        int width = mHostView.getMeasuredWidth();
        int top = (int) (height * start);
        int bottom = (int) (height * end);
        // The span is shrunk toward the bottom line. For height 1000, start 0.5, end 0.8 and ratio
        // 0.5: bottom is 800 and top is 800 − 300·0.5 = 650.
        top = (int) (bottom - (bottom - top) * mRatio);
        if (pressed) {
            mRect.set(0, top, width, bottom);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ThemeConstants.pressColor);
            canvas.drawRect(mRect, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        handleSrcRect.set(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());

        // Each handle sits inside the range against its line, nudged 1dp outward. Both rectangles
        // are stored so onTouch hit-tests exactly what was drawn.
        topHandleRect.set(width / 2 - handleBitmap.getWidth() / 2, top - ThemeConstants.dimen1Dp, width / 2 + handleBitmap.getWidth() / 2, top + handleBitmap.getHeight() - ThemeConstants.dimen1Dp);
        canvas.drawBitmap(pressed ? handleBitmapPressed : handleBitmap, handleSrcRect, topHandleRect, mPaint);

        bottomHandleRect.set(width / 2 - handleBitmap.getWidth() / 2, bottom - handleBitmap.getHeight() + ThemeConstants.dimen1Dp, width / 2 + handleBitmap.getWidth() / 2, bottom + ThemeConstants.dimen1Dp);
        canvas.drawBitmap(pressed ? flippedHandleBitmapPressed : flippedHandleBitmap, handleSrcRect, bottomHandleRect, mPaint);

        mPaint.setStrokeWidth(ThemeConstants.dimen1Dp);
        canvas.drawLine(0, top, width, top, mPaint);
        canvas.drawLine(0, bottom, width, bottom, mPaint);
    }

    /**
     * ratio only shrinks the drawn height. Top handle drag deltas are divided by it.
     */
    public void setRange(float start, float end, float ratio) {
        this.start = start;
        this.end = end;
        this.mRatio = ratio;
        mHostView.invalidate();
    }


    public boolean onTouch(MotionEvent ev) {
        // Without a callback, every event is consumed and ignored.
        if (callback == null) {
            return true;
        }
        // Cleared on every event, so the band shows only during DOWN or MOVE on a handle; up and
        // cancel redraw it unpressed.
        pressed = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                if (isInsideHandle(ev.getX(), ev.getY(), topHandleRect)) {
                    touchRegion = REGION_TOP;
                    pressed = true;
                } else if (isInsideHandle(ev.getX(), ev.getY(), bottomHandleRect)) {
                    touchRegion = REGION_BOTTOM;
                    pressed = true;
                } else {
                    touchRegion = REGION_OUSIDE;
                }
                mHostView.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchRegion == REGION_TOP) {
                    pressed = true;
                    // For example, with host height 1000 and ratio 0.5, a 20px move adds 0.04 to
                    // start. The gap clamp runs last, so it wins over the floor of 0.
                    start += ((ev.getY() - mLastY) / mHostView.getMeasuredHeight()) / mRatio;
                    start = Math.max(start, 0);
                    start = Math.min(start, end - 0.1f);
                } else if (touchRegion == REGION_BOTTOM) {
                    pressed = true;
                    // Bottom drags are not scaled by mRatio. The gap clamp runs last, so end stays
                    // 0.1 above start even past 1.
                    end += (ev.getY() - mLastY) / mHostView.getMeasuredHeight();
                    end = Math.min(end, 1);
                    end = Math.max(end, start + 0.1f);
                } else {
                    // The range fields are not changed here. The step, as a fraction of the host
                    // height, goes to onMove.
                    dragDelta = (ev.getY() - mLastY) / mHostView.getMeasuredHeight();
                    callback.onMove(dragDelta);
                }
                mLastY = ev.getY();
                mHostView.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHostView.invalidate();
                // Only handle drags report a final value. A drag outside the handles ends with no
                // call, its steps having already gone to onMove.
                if (touchRegion == REGION_TOP) {
                    callback.onStartChanged(start);
                } else if (touchRegion == REGION_BOTTOM) {
                    callback.onEndChanged(end);
                }
                return true;
            default:
                return true;
        }
    }


    /**
     * Values are fractions of the host height. onMove receives per-event steps, not a running
     * total.
     */
    interface RangeCallback {
        void onStartChanged(float ratio);

        void onEndChanged(float ratio);

        void onMove(float delta);
    }
}
