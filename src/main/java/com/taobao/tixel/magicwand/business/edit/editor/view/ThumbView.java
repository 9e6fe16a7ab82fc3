/*
 * Draws a strip of thumbnail frames for a list of timeline clips and places each time at x = time
 * * width / total duration. onDraw paints the clips in list order, each inside a saved canvas
 * state with the previous clip's transition triangle cut out, then draws transition markers on
 * top. Touch handling records the x of the last down or up event, and a click hands that x to the
 * SegmentListener. Both addSegment and setSegments also set the total duration.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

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

import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;
import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

public class ThumbView extends View {
    /**
     * Width in pixels of one whole thumbnail; a partial frame takes the same percentage of it as
     * it shows of its bitmap.
     */
    public final static int thumbSize = ThemeConstants.dimen55Dp;
    private List<TimelineClip> segments = new ArrayList<>();
    private long mDurationUs;
    private Path mPath = new Path();
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    /**
     * Latest non-null bitmap drawn, kept across frames and clips; frames whose bitmap is still
     * null reuse it.
     */
    private Bitmap lastBitmap;
    private int thumbHeight;
    private Rect srcRect;
    private Rect mDstRect;
    private Bitmap blankBitmap;

    public ThumbView(Context context, int thumbHeight, SegmentListener listener) {
        super(context);
        linePaint.setColor(Color.BLACK);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(ThemeConstants.dimen3Dp / 2);
        this.thumbHeight = thumbHeight;

        // The click fires during the up event, after onTouchEvent has stored that event's x, so
        // the listener gets the release position.
        setOnClickListener((view) -> {
            dispatchClick(listener, view);
        });
        srcRect = new Rect();
        mDstRect = new Rect();
        blankBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
    }

    private void drawTransitions(Canvas canvas) {
        if (mDurationUs <= 0 || segments == null || segments.size() <= 1) {
            return;
        }
        for (int i = 0; i < segments.size() - 1; i++) {
            TimelineClip s1 = segments.get(i);
            TimelineClip s2 = segments.get(i + 1);
            // Only a clip with a positive offset has a transition into the next one, spanning
            // mEndTime - offset to mEndTime. With width 1000, duration 10,000,000, mEndTime
            // 5,000,000 and offset 500,000, it runs from x 450 to x 500.
            if (!(s1.offset > 0)) {
                continue;
            }
            float startRatio = (s1.mEndTime - s1.offset) * getMeasuredWidth() / mDurationUs;
            float endRatio = s1.mEndTime * getMeasuredWidth() / mDurationUs;
            // With neither neighbour selected, a full-opacity diagonal runs from the bottom at the
            // start to just above the top at the end.
            if (!s1.selected && !s2.selected) {
                linePaint.setAlpha(255);
                canvas.drawLine(startRatio, getMeasuredHeight(), endRatio, -ThemeConstants.dimen1Dp / 2, linePaint);
                continue;
            }
            // A selected first clip takes precedence and gets the filled half-opacity lower-right
            // triangle. A selected second clip gets the upper-left triangle, which is the one
            // clipPreviousSegment cuts out.
            if (s1.selected) {
                linePaint.setAlpha(128);
                mPath.reset();
                mPath.moveTo(startRatio, getMeasuredHeight());
                mPath.lineTo(endRatio, 0);
                mPath.lineTo(endRatio, getMeasuredHeight());
                mPath.lineTo(startRatio, getMeasuredHeight());
            } else if (s2.selected) {
                linePaint.setAlpha(128);
                mPath.reset();
                mPath.moveTo(startRatio, 0);
                mPath.lineTo(endRatio, 0);
                mPath.lineTo(startRatio, getMeasuredHeight());
                mPath.lineTo(startRatio, 0);
            } else {
                continue;
            }
            mPath.close();
            canvas.drawPath(mPath, linePaint);
        }
    }

    /**
     * Excludes the upper-left triangle of the previous clip's transition from the clip region.
     * Where this clip's thumbnails overlap that span, the earlier clip's pixels stay visible. The
     * caller's save and restore limit the exclusion to this clip.
     */
    private void clipPreviousSegment(Canvas canvas, int index) {
        if (index - 1 < 0) {
            return;
        }
        TimelineClip pre = segments.get(index - 1);
        if (!(pre.offset > 0)) {
            return;
        }
        float startRatio = (pre.mEndTime - pre.offset) * getMeasuredWidth() / mDurationUs;
        float endRatio = pre.mEndTime * getMeasuredWidth() / mDurationUs;
        mPath.reset();
        mPath.moveTo(startRatio, 0);
        mPath.lineTo(endRatio, 0);
        mPath.lineTo(startRatio, getMeasuredHeight());
        mPath.close();
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
    }

    /**
     * Lays the clip's frames end to end, starting at the x of its start time, or at 0 when the
     * duration is not positive. Frames whose progress and maxProgress are both zero are skipped
     * and take no width.
     */
    private void drawSegmentThumbs(Canvas canvas, TimelineClip clip) {
        int startX = 0;
        if (mDurationUs > 0) {
            startX = (int) (clip.mStartTime * getMeasuredWidth() / mDurationUs);
        }
        for (ThumbFrame segment : clip.segments) {
            if (segment.progress != 0 || segment.maxProgress != 0) {
                // progress 0 means the frame shows its first maxProgress percent; otherwise it
                // shows from progress percent to the end. With thumbSize 150, progress 40 draws 90
                // px, taken from 40% of the bitmap width onward.
                int endX = startX + thumbSize * (segment.progress == 0 ? segment.maxProgress : 100 - segment.progress) / 100;
                Bitmap bitmap = segment.mBitmap != null ? segment.mBitmap : lastBitmap;
                if (bitmap == null) {
                    bitmap = blankBitmap;
                } else {
                    lastBitmap = bitmap;
                }
                // A bitmap taller than thumbHeight is cropped to its centre rows: height 200 with
                // thumbHeight 150 gives rows 25 to 175. The destination is always thumbHeight
                // tall, so shorter bitmaps are stretched.
                if (thumbHeight >= bitmap.getHeight()) {
                    srcRect.top = 0;
                    srcRect.bottom = bitmap.getHeight();
                } else {
                    srcRect.top = (bitmap.getHeight() - thumbHeight) / 2;
                    srcRect.bottom = (bitmap.getHeight() + thumbHeight) / 2;
                }
                if (segment.progress == 0) {
                    srcRect.left = 0;
                    srcRect.right = bitmap.getWidth() * segment.maxProgress / 100;
                } else {
                    srcRect.left = bitmap.getWidth() * segment.progress / 100;
                    srcRect.right = bitmap.getWidth();
                }

                mDstRect.left = startX;
                mDstRect.top = 0;
                mDstRect.right = endX;
                mDstRect.bottom = thumbHeight;
                canvas.drawBitmap(bitmap, srcRect, mDstRect, bitmapPaint);
                startX = endX;
            }
        }
    }

    private void dispatchClick(SegmentListener listener, View view) {
        if (listener != null) {
            listener.onSegmentClick(mLastTouchX);
        }
    }

    /**
     * Adds the clip only if that same instance is not already present; the duration is set and the
     * view redrawn either way.
     */
    public void addSegment(TimelineClip clip, long duration) {
        mDurationUs = duration;
        boolean exist = false;
        for (TimelineClip segment : segments) {
            if (segment == clip) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            segments.add(clip);
        }
        invalidate();
    }

    /**
     * A null or empty list keeps the current segments and skips the redraw, but the duration is
     * still replaced.
     */
    public void setSegments(List<TimelineClip> clips, long duration) {
        mDurationUs = duration;
        if (clips != null && !clips.isEmpty()) {
            segments.clear();
            segments.addAll(clips);
            invalidate();
        }
    }

    public float getLastTouchX() {
        return mLastTouchX;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            TimelineClip clip = segments.get(i);
            if (clip == null) {
                continue;
            }
            if (clip.segments == null) {
                continue;
            }
            canvas.save();
            clipPreviousSegment(canvas, i);
            drawSegmentThumbs(canvas, clip);
            canvas.restore();
        }
        drawTransitions(canvas);
    }

    private float mLastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger touches cancel any pending long press and are consumed without reaching the
        // superclass, so they never produce a click.
        if (event.getPointerCount() > 1) {
            cancelLongPress();
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            mLastTouchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    public interface SegmentListener {
        void onSegmentClick(float x);

        void onSegmentRelease(float x);
    }
}
