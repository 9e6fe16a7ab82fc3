/*
 * Draws finger strokes and keeps them as Segment objects. While intercept is false, touches build
 * mCurrentPath and a list of points, each timed from touch-down. On release, the path and a copy
 * of the paint become a Segment appended to both mSegments and mCurrentSegments. onDraw paints
 * every stored segment and then the stroke in progress. mCurrentSegments lists the strokes added
 * since setIntercept last cleared it, and resetCurrent removes those strokes. restore rebuilds
 * segments from a DrawingTrack.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.SolidColor;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.canvas.CanvasMake;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    public Paint mPaint;
    public Path mCurrentPath = new Path();
    public List<Segment> mSegments = new ArrayList<>();

    /**
     * Replaced by a new list on each touch-down, so a finished Segment keeps its own list.
     */
    public List<Segment.PointAndTime> pointAndTimes=new ArrayList<>();

    //用于控制绘制还是操作界面
    public boolean intercept = true;

    //用于回退，主要是用来记录或者重绘过程让他管理
    public List<Segment> mCurrentSegments = new ArrayList<>();

    //用于计算触摸时间
    public long downTime;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int paintColor = Color.RED;
        mPaint.setColor(paintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(intercept){
            // Returning false leaves the touch to the views beneath.
            return false;
        }

        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);
                //初始化
                pointAndTimes =new ArrayList<>();
                downTime = event.getEventTime();
                // The first point has time 0; later points store the milliseconds since this
                // touch-down, so a move 40 ms after the down is stored as 40.
                pointAndTimes.add(new Segment.PointAndTime(new Point(x,y),0));

                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentPath.lineTo(x,y);
                postInvalidate();

                pointAndTimes.add(new Segment.PointAndTime(new Point(x,y),event.getEventTime()- downTime));
                break;
            case MotionEvent.ACTION_UP:
                // mCurrentPath is reset and reused, and mPaint's color can change later, so the
                // segment gets its own path and paint copies. The release position itself is not
                // added as a point.
                Path tmpPath = new Path();
                tmpPath.addPath(mCurrentPath);

                Paint tmpPaint = new Paint(mPaint);
                Segment segment = new Segment(tmpPaint, tmpPath);

                segment.setPointAndTimes(pointAndTimes);
                mSegments.add(segment);
                mCurrentSegments.add(segment);
                mCurrentPath.reset();
                postInvalidate();
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for(Segment segment: mSegments){
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        // The stroke in progress uses the current paint, so a color change shows on it at once.
        canvas.drawPath(mCurrentPath, mPaint);
    }

    public void setColor(int color){
        mPaint.setColor(color);
    }

    public void resetCurrent() {
        // With nothing drawn since the last clear there is nothing to remove. Otherwise the
        // removal below compares segments by identity, since Segment does not override equals.
        if(mCurrentSegments.isEmpty()){
            return;
        }
        //回退过程中我们只能回退当前界面上产生的，不能回退之前的
        mSegments.removeAll(mCurrentSegments);
        mCurrentSegments.clear();
        postInvalidate();
    }

    public void undo() {
        if(mSegments.isEmpty()){
            return;
        }
        // Always removes the newest segment. The last entry of mCurrentSegments is removed only if
        // that list is non-empty, so strokes from before the last clear can still be undone.
        mSegments.remove(mSegments.size() - 1);
        if(!mCurrentSegments.isEmpty()) {
            //用来管理消除的
            mCurrentSegments.remove(mCurrentSegments.size() - 1);
        }
        postInvalidate();
    }

    public void setIntercept(boolean value) {
        this.intercept = value;
        // Every call clears the cancel record, whether it locks or unlocks.
        if(mCurrentSegments!=null){
            mCurrentSegments.clear();
        }
    }

    public List<Segment> getSegments(){
        // Returns the live list, so callers see later strokes and undo changes.
        return this.mSegments;
    }

    public void restore(DrawingTrack value, CanvasMake canvasMake) {
        Iterable<? extends Node> childNodes = value.getChildNodes();
        for(Node node : childNodes){
            if(!(node instanceof PathShape2D)){
                continue;
            }
            PathShape2D pathShape2D = (PathShape2D)node;

            Path2D path2D = pathShape2D.getPath();
            if(path2D == null) {
                continue;
            }
            Paint2D paint2D = pathShape2D.getStrokePaint();
            if(paint2D instanceof SolidColor){
                SolidColor solidColor = (SolidColor) paint2D;
                int color = solidColor.getColor();
                // mPaint keeps the last restored color afterwards, so new strokes start in that
                // color.
                mPaint.setColor(color);
            }
            Paint paint = new Paint(mPaint);
            float[] value2D = (float[]) path2D.getObjectProperty(256);
            Path path = new Path();
            List<Segment.PointAndTime> pointAndTimes = new ArrayList<Segment.PointAndTime>();
            if(value2D != null && value2D.length>0){
                for(int i=0;i<value2D.length/3;i++){
                    if(i==0){
                        path.moveTo(value2D[i * 3], value2D[i * 3 + 1]);
                    }else{
                        path.lineTo(value2D[i * 3], value2D[i * 3 + 1]);
                    }
                    // Each triple is x, y and time, cast from float to int and long; for example,
                    // 10.7, 20.2, 35.0 becomes point (10, 20) at time 35. A path with no floats
                    // still adds an empty segment below.
                    pointAndTimes.add(new Segment.PointAndTime(new Point((int) value2D[i * 3], (int) value2D[i * 3 + 1]), (long) value2D[i * 3 + 2]));
                }
            }
            Segment segment = new Segment(paint, path);
            segment.setPointAndTimes(pointAndTimes);
            mSegments.add(segment);
            // Restored strokes also go into mCurrentSegments, so resetCurrent can remove them
            // until setIntercept clears that list.
            mCurrentSegments.add(segment);

        }
        postInvalidate();
    }

    /**
     * A finished stroke: its drawable path and paint, plus the sampled points with their times.
     */
    static public class Segment{
        //用于记录点位置和延时
        public static class PointAndTime{
            public Point point;
            public long time;
            public PointAndTime(Point point,long time){
                this.point=point;
                this.time=time;
            }

        }

        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint paint;
        public Path path;
        public List<PointAndTime> pointAndTimes;

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        public void setPointAndTimes(List<PointAndTime> time) {
            this.pointAndTimes = time;
        }
    }
}
