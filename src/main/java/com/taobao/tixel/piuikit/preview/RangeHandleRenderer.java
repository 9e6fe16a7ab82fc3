/*
 * Renderable that draws two draggable handles marking a vertical range of the host view, stored as
 * fractions start and end of its height. draw turns the fractions into pixel rows and paints the
 * handle bitmaps and lines there. onTouchEvent picks a mode on touch-down. It then moves start or
 * end while a handle is dragged, or reports raw vertical drags otherwise, and sends the final
 * fraction to the listener on release.
 */
package com.taobao.tixel.piuikit.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.R;
import com.taobao.tixel.piuikit.bubble.Renderable;

public class RangeHandleRenderer implements Renderable {

    /**
     * Called from onTouchEvent. onDrag receives each move's vertical delta as a fraction of height
     * when the touch began off both handles. The other two receive the final start or end on
     * release.
     */
    public interface RangeChangeListener {
        // 交互中实时变化的高度百分比
        void onDrag(float ratio);

        // 开始时的高度百分比
        void onStartChange(float ratio);

        // 结束时的高度百分比
        void onEndChange(float ratio);
    }

    private View mHostView;
    private RangeChangeListener listener;
    private Paint mPaint;
    /**
     * The flipped copies are drawn for the bottom handle, and the pressed variants are used while
     * pressed is set.
     */
    private Bitmap longLegBitmap,
            pressedLongLegBitmap,
            flippedLongLegBitmap,
            flippedPressedLongLegBitmap;

    private boolean pressed;

    private Rect sourceRect = new Rect();

    private Rect mRect = new Rect();

    private Rect topHandleRect = new Rect();
    private Rect bottomHandleRect = new Rect();

    // 起始位置百分比
    private float start = 0.5f;
    // 终点位置百分比
    private float end = 0.8f;

    RangeHandleRenderer(View host, RangeChangeListener listener) {
        this.mHostView = host;
        this.listener = listener;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);

        longLegBitmap = BitmapFactory.decodeResource(mHostView.getResources(), R.drawable.long_leg_hand);
        pressedLongLegBitmap = BitmapFactory.decodeResource(mHostView.getResources(), R.drawable.long_leg_hand_press);
        flippedLongLegBitmap = flipVertically(longLegBitmap);
        flippedPressedLongLegBitmap = flipVertically(pressedLongLegBitmap);
    }

    private Bitmap flipVertically(Bitmap source) {
        // Mirrors the image top to bottom with a -1 y-scale matrix and copies it into a new
        // ARGB_8888 bitmap of the source size.
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Matrix matrix = new Matrix();

        matrix.postScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        canvas.drawBitmap(flipped, new Rect(0, 0, flipped.getWidth(), flipped.getHeight()),
                new Rect(0, 0, source.getWidth(), source.getHeight()), null);

        return target;
    }

    // 触摸点是否落在扩展后的区域内
    private boolean hitTest(float x, float y, Rect rect) {
        // The handle rect is grown by 20dp on every side, and the comparisons are strict, so a
        // touch exactly on the grown border misses.
        return x > rect.left - UiStyles.dp20 && x < rect.right + UiStyles.dp20 && y > rect.top - UiStyles.dp20 && y < rect.bottom + UiStyles.dp20;
    }

    @Override
    public void draw(Canvas canvas) {

        int height = mHostView.getMeasuredHeight();
        int width = mHostView.getMeasuredWidth();

        // Example with height 1000, start 0.5, end 0.8 and mRatio 1: rows 500 and 800, cropHeight
        // 300, newCropTop 800 - 300 = 500.
        int topPixel = (int) (start * height); // 顶部剪切位置
        int bottomPixel = (int) (end * height); // 底部剪切位置
        int cropHeight = bottomPixel - topPixel; // 剪切长度
        float newCropHeight = cropHeight * mRatio; // 剪切长度变换后的值
        int newCropTop = (int) (bottomPixel - newCropHeight); // 剪切顶部变换后的值

        if (pressed) {
            mRect.set(0, newCropTop, width, bottomPixel);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(UiStyles.colorHex300000FF);
            canvas.drawRect(mRect, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        sourceRect.set(0, 0, longLegBitmap.getWidth(), longLegBitmap.getHeight());

        // The top handle extends down from newCropTop and the flipped bottom handle extends up to
        // bottomPixel, each pushed 1dp outward past its line.
        topHandleRect.set(width / 2 - longLegBitmap.getWidth() / 2,
                newCropTop - UiStyles.dimen1dp,
                width / 2 + longLegBitmap.getWidth() / 2,
                newCropTop + longLegBitmap.getHeight() - UiStyles.dimen1dp);

        canvas.drawBitmap(pressed ? pressedLongLegBitmap : longLegBitmap, sourceRect, topHandleRect, mPaint);

        bottomHandleRect.set(width / 2 - longLegBitmap.getWidth() / 2,
                bottomPixel - longLegBitmap.getHeight() + UiStyles.dimen1dp,
                width / 2 + longLegBitmap.getWidth() / 2,
                bottomPixel + UiStyles.dimen1dp);

        canvas.drawBitmap(pressed ? flippedPressedLongLegBitmap : flippedLongLegBitmap, sourceRect, bottomHandleRect, mPaint);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);
        canvas.drawLine(0, newCropTop, width, newCropTop, mPaint);
        canvas.drawLine(0, bottomPixel, width, bottomPixel, mPaint);
    }

    private int dragMode; // 1拖上，2拖下，3止
    private float dragDelta; // 拖动的变化值
    private float mLastY = 0; // 记录上次的位置
    /**
     * Divides drag deltas and scales the drawn crop height. It starts at 1, and this class never
     * reassigns it.
     */
    private float mRatio = 1; // 缩放大小

    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return true;
        }
        // Cleared on every event, so the highlight shows only on a handle touch-down or a handle
        // drag, and release clears it.
        pressed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();

                if (hitTest(event.getX(), event.getY(), topHandleRect)) {
                    dragMode = 1;
                    pressed = true;
                } else if (hitTest(event.getX(), event.getY(), bottomHandleRect)) {
                    dragMode = 2;
                    pressed = true;
                } else {
                    dragMode = 3;
                }
                mHostView.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:

                if (dragMode == 1) {
                    pressed = true;
                    // The move is incremental: the delta since the last event, divided by view
                    // height and by mRatio. For example, 50 px on a 1000 px view moves start by
                    // 0.05. mLastY is updated after each move.
                    start += (event.getY() - mLastY) / mHostView.getMeasuredHeight() / mRatio;

                    start = Math.max(start, 0);
                    // Clamped to at least 0 and then to at most end - 0.1, so the minimum gap
                    // takes priority.
                    start = Math.min(start, end - 0.1f);

                } else if (dragMode == 2) {
                    pressed = true;
                    end += (event.getY() - mLastY) / mHostView.getMeasuredHeight() / mRatio;

                    end = Math.min(end, 1);
                    end = Math.max(end, start + 0.1f);
                } else {
                    dragDelta = (event.getY() - mLastY) / mHostView.getMeasuredHeight();
                    listener.onDrag(dragDelta);
                }
                mLastY = event.getY();

                mHostView.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHostView.invalidate();
                // Touches that began off both handles report nothing on release, and dragMode
                // keeps its value until the next touch-down.
                if (dragMode == 1) {
                    listener.onStartChange(start);
                } else if (dragMode == 2) {
                    listener.onEndChange(end);
                }
                return true;
        }
        return true;
    }
}
