/*
 * The host forwards each touch to afterOnTouchEvent and calls afterDispatchDraw after drawing its
 * children. While the finger is down the stroke lives in mCurrentPath, and on lift it becomes a
 * MosaicSegment. Drawing shows every kept segment and then the stroke in progress, so undo or a
 * new segment needs only a redraw. constructor must run before setStrokeWidth or any touch, since
 * it creates mPaint. A host must be set before touches or undo.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Mosaic strokes on the host, recorded only in MOSAIC mode. Each finished stroke is kept with its
 * paint (whose width is the brush size) and its points with their times since the touch began.
 * The strokes cover the picture with flat grey blocks, which stand in for the renderer's mosaic.
 */
public class MosaicFeature extends AbsFeature<FeatureGPUImageView> implements CanvasCallback, TouchEventCallback {

    /**
     * The current brush. Each finished stroke gets its own copy, so changing the width later
     * leaves earlier strokes as they were.
     */
    private Paint mPaint;
    private final List<MosaicSegment> mSegments = new ArrayList<>();
    private final Path mCurrentPath = new Path();
    /**
     * Replaced on each touch down rather than cleared, because the previous list now belongs to
     * the finished segment.
     */
    private List<MosaicSegment.PointAndTime> pointAndTimes = new ArrayList<>();
    private long downTime;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(40);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setStrokeWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    /** Takes back the last stroke. */
    public void undo() {
        if (mSegments.isEmpty()) {
            return;
        }
        mSegments.remove(mSegments.size() - 1);
        // postInvalidate lets undo be called off the UI thread.
        getHost().postInvalidate();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show in the next draw and in undo.
     */
    public List<MosaicSegment> getSegments() {
        return mSegments;
    }

    /** The strokes drawn on a transparent bitmap of the host's size, or null without strokes. */
    public Bitmap getCompositeBitmap() {
        // A host that has no size yet, before layout, also gives null, since a bitmap needs a
        // positive width and height.
        if (mSegments.isEmpty() || getHost().getWidth() <= 0 || getHost().getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getHost().getWidth(), getHost().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (MosaicSegment segment : mSegments) {
            canvas.drawPath(segment.path, segment.paint);
        }
        return bitmap;
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        for (MosaicSegment segment : mSegments) {
            canvas.drawPath(segment.path, segment.paint);
        }
        // Between strokes the path is empty and draws nothing.
        canvas.drawPath(mCurrentPath, mPaint);
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        if (getHost().getMode() != FeatureGPUImageView.Mode.MOSAIC) {
            return;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are cut to whole pixels.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);
                pointAndTimes = new ArrayList<>();
                // Times are milliseconds since this down event: a move 16 ms after it is stored
                // with time 16.
                downTime = event.getEventTime();
                pointAndTimes.add(new MosaicSegment.PointAndTime(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentPath.lineTo(x, y);
                pointAndTimes.add(new MosaicSegment.PointAndTime(new Point(x, y), event.getEventTime() - downTime));
                getHost().postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                Path path = new Path();
                // The path is copied because mCurrentPath is reset and reused for the next stroke.
                path.addPath(mCurrentPath);
                MosaicSegment segment = new MosaicSegment(new Paint(mPaint), path);
                segment.pointAndTimes = pointAndTimes;
                mSegments.add(segment);
                mCurrentPath.reset();
                getHost().postInvalidate();
                break;
        }
    }

    public static class MosaicSegment {
        public Paint paint;
        public Path path;
        public List<PointAndTime> pointAndTimes;

        public MosaicSegment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public static class PointAndTime {
            public Point point;
            public long time;

            public PointAndTime(Point point, long time) {
                this.point = point;
                this.time = time;
            }
        }
    }
}
