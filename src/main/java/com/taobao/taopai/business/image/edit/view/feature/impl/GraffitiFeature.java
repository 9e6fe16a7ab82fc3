/*
 * Records finger strokes on a FeatureGPUImageView while the host is in graffiti mode, and paints
 * them over the host's content after the host dispatches drawing. Touch events build a live Path;
 * on release, that path and a copy of the current paint become a Segment with time-stamped sample
 * points. Each Segment is added both to mSegments, which holds everything drawn, and to
 * mCurrentSegments, which the change listener receives. The undo, reset and restore methods edit
 * the two lists together and request a redraw through the host. restore rebuilds segments from the
 * PathAnimation nodes of a DrawingTrack.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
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
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.effect.PathAnimation;
import com.taobao.tixel.dom.node.ColorNode;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.canvas.Path2D;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.util.ArrayList;
import java.util.List;

public class GraffitiFeature extends AbsFeature<FeatureGPUImageView> implements CanvasCallback, TouchEventCallback {

    private Paint mPaint; //画笔
    /**
     * Every stroke that afterDispatchDraw paints, in drawing order.
     */
    private List<Segment> mSegments = new ArrayList<>();//轨迹队列
    private Path mCurrentPath = new Path();//当前轨迹
    /**
     * The strokes that the undo and reset methods and the listener work on; each stroke is added
     * here together with mSegments, and every removal here also removes it from mSegments.
     */
    private List<Segment> mCurrentSegments = new ArrayList<>(); //当前轨迹列表

    private OnSegmentChangeListener mOnSegmentChangeListener;

    /**
     * Event time of the last ACTION_DOWN; sample times are stored as offsets from it.
     */
    private long downTime;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        // Template paint for new strokes; each finished stroke gets its own copy, so a later
        // setColor leaves existing strokes unchanged.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        // Finished segments are drawn first, then the in-progress path with the template paint, so
        // the stroke shows while the finger moves.
        canvas.save();
        for (Segment segment : mSegments) {
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        canvas.drawPath(mCurrentPath, mPaint);
        canvas.restore();
    }

    /**
     * Samples of the stroke being drawn; each ACTION_DOWN replaces this with a new list, because
     * the finished Segment keeps a reference to the old one.
     */
    private List<Segment.PointAndTime> pointAndTimes = new ArrayList<>();

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {

    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        // Touches in any other host mode are left alone, so no stroke state changes.
        if (getHost().getMode() != FeatureGPUImageView.Mode.GRAFFITI) {
            return;
        }

        // Coordinates are truncated to whole pixels, both for the path and for the stored samples.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);

                // The first sample is at time 0 and later samples hold milliseconds since this
                // down event; e.g. a move at event time 5016 after a down at 5000 is stored as 16.
                pointAndTimes = new ArrayList<>();
                downTime = event.getEventTime();
                pointAndTimes.add(new Segment.PointAndTime(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentPath.lineTo(x, y);
                getHost().postInvalidate();
                pointAndTimes.add(new Segment.PointAndTime(new Point(x, y), event.getEventTime() - downTime));
                break;
            case MotionEvent.ACTION_UP:
                // Copies the live path because mCurrentPath is reset below and reused for the next
                // stroke.
                Path path = new Path();
                path.addPath(mCurrentPath);

                Paint paint = new Paint(mPaint);
                Segment segment = new Segment(paint, path);
                segment.setPointAndTimes(pointAndTimes);
                mSegments.add(segment);
                mCurrentSegments.add(segment);


                // The listener receives the live mCurrentSegments list, not a copy.
                callback(mCurrentSegments);



                mCurrentPath.reset();
                getHost().postInvalidate();
                break;
        }
    }

    public void reset() {
        // Clears mCurrentSegments too and notifies the listener.
        mSegments.clear();
        mCurrentSegments.clear();
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    /**
     * Returns the internal list itself, so callers see later changes, and any edits they make
     * change what is drawn.
     */
    public List<Segment> getSegments() {
        return mSegments;
    }

    public void completeCurrent() {

    }

    /**
     * 撤销当前轨迹列表中的全部轨迹
     */
    public void resetCurrent() {
        // With nothing to remove, the listener is not called.
        if (mCurrentSegments.isEmpty()) {
            return;
        }

        mSegments.removeAll(mCurrentSegments);
        mCurrentSegments.clear();
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    /**
     * Takes the newest stroke of mSegments, unlike undoCurrent; if that stroke is not in
     * mCurrentSegments, the second remove does nothing, but the listener is still notified.
     */
    public void undo() {
        if (mSegments.isEmpty()) {
            return;
        }

        // Removes the last stroke from mSegments and mCurrentSegments, then notifies the listener.
        Segment segment = mSegments.remove(mSegments.size() - 1);
        mCurrentSegments.remove(segment);
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    public void undoCurrent() {
        if (mCurrentSegments.isEmpty()) {
            return;
        }

        // Removes the newest current stroke, and removes the same object from mSegments wherever
        // it sits there.
        Segment segment = mCurrentSegments.remove(mCurrentSegments.size() - 1);
        mSegments.remove(segment);
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    /**
     * Only PathAnimation children with a non-null path are rebuilt, each becoming a segment in
     * both lists; the host is redrawn once at the end and the listener is not notified.
     */
    public void restore(Project project, DrawingTrack drawingTrack) {
        for (Node node : drawingTrack.getChildNodes()) {
            if (!(node instanceof PathAnimation)) {
                continue;
            }

            PathAnimation pathAnimation = (PathAnimation) node;

            Path2D p = pathAnimation.getPath();
            if (p == null) {
                continue;
            }

            Paint2D paint2D = pathAnimation.getStrokePaint();
            // The stroke color is copied into the template paint, so it remains the drawing color
            // after restore; other paint types keep the previous color.
            if (paint2D instanceof ColorNode) {
                mPaint.setColor(((ColorNode) paint2D).getColor());
            }

            Paint paint = new Paint(mPaint);

            // 每个点依次存放 x, y, 时间
            float[] currentPoint = (float[]) p.getObjectProperty(256);


            Path path = new Path();
            List<Segment.PointAndTime> pointAndTimes = new ArrayList<>();

            // A null or empty array still yields a segment, with an empty path and no samples.
            if (currentPoint != null && currentPoint.length > 0) {
                // Reads whole triples only, so values beyond a multiple of three are skipped; e.g.
                // 7 values give 2 points: moveTo(v0, v1), then lineTo(v3, v4), with times v2 and
                // v5.
                for (int k = 0; k < currentPoint.length / 3; k++) {
                    if (k == 0) {
                        path.moveTo(currentPoint[k * 3], currentPoint[k * 3 + 1]);
                    } else {
                        path.lineTo(currentPoint[k * 3], currentPoint[k * 3 + 1]);
                    }

                    pointAndTimes.add(new Segment.PointAndTime(new Point((int) currentPoint[k * 3], (int) currentPoint[k * 3 + 1]), (long) currentPoint[k * 3 + 2]));
                }
            }

            Segment segment = new Segment(paint, path);

            segment.setPointAndTimes(pointAndTimes);
            mSegments.add(segment);
            mCurrentSegments.add(segment);
        }

        getHost().postInvalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public interface OnSegmentChangeListener {
        void onSegmentChange(List<Segment> segments);
    }

    private void callback(List<Segment> segments) {
        if (mOnSegmentChangeListener != null) {
            mOnSegmentChangeListener.onSegmentChange(segments);
        }
    }

    public void setOnSegmentChangeListener(OnSegmentChangeListener onSegmentChangeListener) {
        mOnSegmentChangeListener = onSegmentChangeListener;
    }

    /**
     * One finished stroke: its own paint and path for drawing, plus its touch samples;
     * pointAndTimes stays null until setPointAndTimes is called.
     */
    public static class Segment {

        public Paint paint;
        public Path path;
        public List<PointAndTime> pointAndTimes;

        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        public List<PointAndTime> getPointAndTimes() {
            return pointAndTimes;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public void setPointAndTimes(List<PointAndTime> pointAndTimes) {
            this.pointAndTimes = pointAndTimes;
        }

        /**
         * A sampled position and its time offset from the start of the stroke; touch input stores
         * milliseconds since ACTION_DOWN.
         */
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
