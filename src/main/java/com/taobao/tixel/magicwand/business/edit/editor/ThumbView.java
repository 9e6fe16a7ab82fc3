/*
 * Draws a horizontal strip of video thumbnails, each full thumb standing for one second (1,000,000
 * µs) of time at THUMB_WIDTH pixels. Thumbs are appended one by one with drawThumbBitmap or
 * replaced in bulk with refreshThumbBitmaps, and each call triggers a redraw. onDraw lays the
 * thumbs out left to right after a slider-width offset, cropping partial thumbs by their time
 * range, then fills the rest of the width with copies of the last bitmap. A click reports the x of
 * the last touch-up to the listener.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.ArrayList;
import java.util.List;

public class ThumbView extends View {
    public static final int THUMB_WIDTH = UIConst.dp36;
    public static final int THUMB_HEIGHT = UIConst.dp55;

    /**
     * Drawn in list order; each entry's time range decides its drawn width and source crop.
     */
    public List<Thumb> thumbBitmaps = new ArrayList<>();
    public Paint mBitPaint;

    /**
     * Written on ACTION_UP in onTouchEvent and read by the click listener.
     */
    public float mLastTouchX;

    public ThumbView(Context context, final OnTouchClickListener listener) {
        super(context);
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onThumbTouchClick(mLastTouchX);
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing starts after the slider's width, so the first thumb is not hidden under the left
        // slider.
        int drawX = SelectView.SLIDER_WIDTH;
        for (int i = 0; i < this.thumbBitmaps.size(); i++) {
            Thumb thumb = thumbBitmaps.get(i);

            // A thumb with both times zero has no time span, so it takes no width and is not
            // drawn.
            if (thumb.mStartTimeUs == 0 && thumb.mEndTimeUs == 0) {
                continue;
            }

            // A thumb starting at 0 covers its end time, otherwise the rest of its second from the
            // start; e.g. if THUMB_WIDTH is 36 px, start 0 and end 500000 gives 18 px, and start
            // 250000 gives 27 px.
            int drawWidth = (int) ((thumb.mStartTimeUs == 0 ? thumb.mEndTimeUs : 1000000L - thumb.mStartTimeUs)
                    * THUMB_WIDTH / 1000000L);

            // drawX moves to this thumb's right edge first, so the destination rect below spans
            // drawX - drawWidth to drawX.
            drawX += drawWidth;

            Bitmap bitmap = thumb.mBitmap;

            // a thumb starting at zero shows its head, otherwise its tail from the start offset
            Rect rect;
            if (thumb.mStartTimeUs == 0) {
                rect = new Rect(0, 0, (int) (bitmap.getWidth() * thumb.mEndTimeUs / 1000000), bitmap.getHeight());
            } else {
                rect = new Rect((int) (bitmap.getWidth() * thumb.mStartTimeUs / 1000000), 0,
                        bitmap.getWidth(), bitmap.getHeight());
            }
            canvas.drawBitmap(bitmap, rect, new Rect(drawX - drawWidth, 0, drawX, THUMB_HEIGHT), mBitPaint);
        }
        // Placeholders start at the right edge of the last drawn thumb.
        drawPlaceholderThumb(canvas, drawX);
    }

    public final void drawPlaceholderThumb(Canvas canvas, int drawPlaceholderX) {
        if (thumbBitmaps.size() > 0) {
            // Integer division floors, so a partial gap is left empty; a negative or zero gap
            // gives no placeholders.
            int placeholderCount = (getMeasuredWidth() - drawPlaceholderX) / THUMB_WIDTH;

            // Placeholders reuse the full last bitmap uncropped; with an empty list nothing is
            // drawn.
            Bitmap lastThumbBitmap = thumbBitmaps.get(thumbBitmaps.size() - 1).mBitmap;

            for (int i = 0; i < placeholderCount; i++) {
                Rect rect = new Rect(0, 0, lastThumbBitmap.getWidth(), lastThumbBitmap.getHeight());
                canvas.drawBitmap(lastThumbBitmap, rect, new Rect(drawPlaceholderX + i * THUMB_WIDTH,
                        0, drawPlaceholderX + (i + 1) * THUMB_WIDTH, THUMB_HEIGHT), mBitPaint);
            }
        }
    }

    /**
     * append a thumb and redraw, if its bitmap is usable
     */
    public void drawThumbBitmap(Thumb thumb) {
        // Null thumbs and thumbs with a null or recycled bitmap are dropped without a redraw,
        // since onDraw would have to draw that bitmap.
        if (thumb != null) {
            if (thumb.mBitmap != null && !thumb.mBitmap.isRecycled()) {
                thumbBitmaps.add(thumb);
                invalidate();
            }
        }
    }

    /**
     * replace all thumbs with the given list
     */
    public void refreshThumbBitmaps(List<Thumb> thumbNails) {
        // A null or empty list leaves the current thumbs as they are, so this method cannot clear
        // the strip.
        if (thumbNails != null && !thumbNails.isEmpty()) {
            thumbBitmaps.clear();
            // The list's Thumb objects are added by reference, not copied.
            thumbBitmaps.addAll(thumbNails);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The x is stored before super.onTouchEvent, which handles the up event that leads to the
        // click, so the click listener reads this touch's position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mLastTouchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchClickListener {
        void onThumbTouchClick(float x);
    }
}
