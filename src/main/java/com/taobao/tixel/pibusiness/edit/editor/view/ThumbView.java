/*
 * Draws a strip of video thumbnails for a list of segments, laid out along the view width in
 * proportion to time, with diagonal transitions between neighbouring segments. setThumbs stores
 * the segments and the total duration in microseconds. onDraw draws each segment's frames with the
 * previous transition's upper triangle clipped away, then draws the transition lines or shaded
 * triangles over everything. A click passes the x of the last down or up event to the
 * TouchListener, and multi-touch events are consumed.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.thumbnail.Frame;
import com.taobao.tixel.pimarvel.thumbnail.Segment;

import java.util.ArrayList;
import java.util.List;

public class ThumbView extends View {

    /**
     * Thumb edge in pixels. Frame widths are percentages of it, and the placeholder bitmap is this
     * size square.
     */
    public static final int THUMB_SIZE = UiStyles.dimen55dp;

    private List<Segment> thumbs = new ArrayList<>();

    private long mDurationUs;

    private Path mPath = new Path();

    /**
     * The last real bitmap drawn, reused for frames whose bitmap is not set, so they show the
     * previous image rather than the placeholder.
     */
    private Bitmap lastBitmap;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect srcRect;
    private Rect mDstRect;

    private Bitmap placeholderBitmap;

    private Paint gapPaint = new Paint();

    private float mLastTouchX;

    private int thumbHeight;

    public ThumbView(Context context, int thumbHeight, final TouchListener listener) {
        super(context);

        gapPaint.setColor(Color.BLACK);
        gapPaint.setAntiAlias(true);
        gapPaint.setStrokeWidth(UiStyles.dimen3dp / 2);

        this.thumbHeight = thumbHeight;

        setOnClickListener(v -> {
            notifyTouchListener(listener, v);
        });

        srcRect = new Rect();
        mDstRect = new Rect();
        placeholderBitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.RGB_565);
    }

    private void drawGaps(Canvas canvas) {
        // Nothing is drawn without a positive duration, since the x maths divides by it, or with
        // fewer than two segments.
        if (mDurationUs <= 0
            || this.thumbs == null
            || this.thumbs.size() <= 1) {
            return;
        }

        for (int i = 0; i < this.thumbs.size() - 1; i++) {

            Segment current = this.thumbs.get(i);
            Segment next = this.thumbs.get(i + 1);

            // Only a segment with a positive start offset has a transition into the next one.
            if (current.startOffset <= 0) {
                continue;
            }

            // The transition spans the last startOffset microseconds of the current segment,
            // mapped to x by width over duration; for example, end 4,000,000, offset 500,000,
            // width 800 and duration 8,000,000 give startX 350 and endX 400.
            float startX = (current.mEndTime - current.startOffset)
                           * getMeasuredWidth()
                           / mDurationUs;

            float endX = current.mEndTime * getMeasuredWidth() / mDurationUs;

            // When neither side is dirty, the transition is one full-alpha diagonal from bottom
            // left to top right, with its top end half a dp above the view.
            if (!current.dirty && !next.dirty) {
                gapPaint.setAlpha(255);
                canvas.drawLine(startX,
                    getMeasuredHeight(),
                    endX,
                    -UiStyles.dimen1dp / 2,
                    gapPaint);

                continue;
            }

            // A dirty current segment gets a half-alpha triangle below the diagonal. A dirty next
            // segment gets one above it.
            if (current.dirty) {
                gapPaint.setAlpha(128);
                mPath.reset();
                mPath.moveTo(startX, getMeasuredHeight());
                mPath.lineTo(endX, 0);
                mPath.lineTo(endX, getMeasuredHeight());
                mPath.lineTo(startX, getMeasuredHeight());
            } else if (next.dirty) {
                gapPaint.setAlpha(128);
                mPath.reset();
                mPath.moveTo(startX, 0);
                mPath.lineTo(endX, 0);
                mPath.lineTo(startX, getMeasuredHeight());
                mPath.lineTo(startX, 0);
            } else {
                continue;
            }
            mPath.close();
            canvas.drawPath(mPath, gapPaint);
        }

    }

    private void clipPreviousGap(Canvas canvas, int index) {
        // The first segment has no earlier transition to clip.
        if (index - 1 < 0) {
            return;
        }

        if (mDurationUs <= 0) {
            return;
        }

        Segment previous = thumbs.get(index - 1);

        if (previous.startOffset <= 0) {
            return;
        }

        float startX = (previous.mEndTime - previous.startOffset)
                       * getMeasuredWidth()
                       / mDurationUs;

        float endX = previous.mEndTime * getMeasuredWidth() / mDurationUs;

        // Excludes the triangle above the previous diagonal from the clip, so this segment's
        // frames leave that area showing the previous segment.
        mPath.reset();
        mPath.moveTo(startX, 0);
        mPath.lineTo(endX, 0);
        mPath.lineTo(startX, getMeasuredHeight());
        mPath.close();

        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
    }

    private void drawThumbs(Canvas canvas, Segment segment) {
        int left = 0;
        // The segment's left edge in pixels comes from its start time, and stays 0 while the
        // duration is unknown.
        if (mDurationUs > 0) {
            left = (int) (segment.mStartTime * getMeasuredWidth() / mDurationUs);
        }
        for (Frame frameSegment : segment.frames) {
            // A frame with both values zero takes no width and is skipped.
            if (frameSegment.frameTime == 0 && frameSegment.frameDuration == 0) {
                continue;
            }

            // The width is a percentage of THUMB_SIZE: frameDuration percent for a frame starting
            // at 0, otherwise the remaining 100 - frameTime percent. For example, THUMB_SIZE 165
            // and frameTime 40 give 60 * 165 / 100 = 99 pixels.
            int right = left
                    + (frameSegment.frameTime == 0 ? frameSegment.frameDuration
                            : (100 - frameSegment.frameTime))
                    * THUMB_SIZE / 100;

            Bitmap bitmap = frameSegment.mBitmap != null ? frameSegment.mBitmap : lastBitmap;

            // The placeholder is used only until a real bitmap has been seen; every real bitmap
            // becomes the new lastBitmap.
            bitmap = bitmap != null ? (lastBitmap = bitmap) : placeholderBitmap;

            // A bitmap taller than thumbHeight is cropped to a vertically centred band; for
            // example, height 200 and thumbHeight 150 give rows 25 to 175.
            if (thumbHeight >= bitmap.getHeight()) {
                srcRect.top = 0;
                srcRect.bottom = bitmap.getHeight();
            } else {
                srcRect.top = (bitmap.getHeight() - thumbHeight) / 2;
                srcRect.bottom = (bitmap.getHeight() + thumbHeight) / 2;
            }

            // The source columns match the destination's percentage: the first frameDuration
            // percent from the left, or from frameTime percent to the right edge.
            if (frameSegment.frameTime == 0) {
                srcRect.left = 0;
                srcRect.right = (bitmap.getWidth() * frameSegment.frameDuration) / 100;
            } else {
                srcRect.left = (bitmap.getWidth() * frameSegment.frameTime) / 100;
                srcRect.right = bitmap.getWidth();
            }

            mDstRect.left = left;
            mDstRect.top = 0;
            mDstRect.right = right;
            mDstRect.bottom = thumbHeight;

            canvas.drawBitmap(bitmap, srcRect, mDstRect, bitmapPaint);

            // Frames are packed left to right from the segment's start.
            left = right;
        }
    }

    private void notifyTouchListener(final TouchListener listener, View v) {
        if (listener != null) {
            listener.onTouchDown(mLastTouchX);
        }
    }

    /**
     * The duration is stored even when the list is null or empty, but then the old segments stay
     * and no redraw is requested.
     */
    public void setThumbs(final List<Segment> thumbs, long duration) {
        this.mDurationUs = duration;
        if (thumbs == null || thumbs.isEmpty()) {
            return;
        }

        // Copies the references into this view's own list, so later changes to the caller's list
        // do not affect drawing.
        this.thumbs.clear();
        this.thumbs.addAll(thumbs);
        invalidate();
    }

    public float getLastTouchX() {
        return mLastTouchX;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = this.thumbs.size();
        for (int i = 0; i < size; i++) {
            Segment segment = this.thumbs.get(i);
            if (segment == null
                || segment.frames == null) {
                continue;
            }

            // Each segment draws between its own save and restore, so the clip from
            // clipPreviousGap applies to that segment only.
            canvas.save();

            clipPreviousGap(canvas, i);

            drawThumbs(canvas, segment);

            canvas.restore();
        }

        // Transitions are drawn last so they sit on top of every segment's frames.
        drawGaps(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are consumed here and never reach click handling.
        if (event.getPointerCount() > 1) {
            cancelLongPress();
            return true;
        }
        int action = event.getAction();
        // The click fires after the up event, so recording on up means the listener gets the x
        // where the finger lifted.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            mLastTouchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    public interface TouchListener {

        void onTouchDown(float touchX);

        void onTouchMove(float touchX);
    }
}
