/*
 * Adds two-finger geometry to BaseGestureDetector. updateState records the vector from pointer 0
 * to pointer 1 in both the baseline and the current event. isInEdgeRegion tests whether either
 * finger lies within the system edge slop of the screen borders. Both events passed to updateState
 * must carry at least two pointers.
 */
package com.taobao.tixel.magicwand.common.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

abstract public class TwoFingerGestureDetector extends BaseGestureDetector {
    private final float mEdgeSlop;
    private float mRightBoundary;
    private float mBottomBoundary;

    protected float prevDeltaX;
    protected float prevDeltaY;
    protected float currDeltaX;
    protected float currDeltaY;

    private float anchorX;
    private float anchorY;


    public TwoFingerGestureDetector(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        mEdgeSlop = config.getScaledEdgeSlop();
    }


    /**
     * Returns pointer X plus the primary pointer's getRawX() - getX(), or 0 when index is past the
     * pointer count. Example: getX()=100, getRawX()=150, getX(1)=300 gives 350.
     */
    protected static float getAdjustedX(MotionEvent event, int index) {
        float offsetX = event.getRawX() - event.getX();
        if (index < event.getPointerCount()) {
            return event.getX(index) + offsetX;
        }
        return 0f;
    }


    /**
     * Same offset rule as getAdjustedX on the Y axis: pointer Y plus getRawY() - getY(), or 0 past
     * the pointer count.
     */
    protected static float getAdjustedY(MotionEvent event, int index) {
        float offsetY = event.getRawY() - event.getY();
        if (index < event.getPointerCount()) {
            return event.getY(index) + offsetY;
        }
        return 0f;
    }

    @Override
    protected void  updateState(MotionEvent event) {
        super.updateState(event);
        final MotionEvent prev = mPrevEvent;

        anchorX = -1f;
        anchorY = -1f;

        float px0 = prev.getX(0);
        float py0 = prev.getY(0);
        float px1 = prev.getX(1);
        float py1 = prev.getY(1);
        // Deltas point from pointer 0 to pointer 1; for example, fingers at (100,200) and
        // (300,200) give (200,0). RotateGestureDetector takes the angles of these vectors.
        prevDeltaX = px1 - px0;
        prevDeltaY = py1 - py0;

        float cx0 = event.getX(0);
        float cy0 = event.getY(0);
        float cx1 = event.getX(1);
        float cy1 = event.getY(1);
        currDeltaX = cx1 - cx0;
        currDeltaY = cy1 - cy0;
    }


    protected boolean isInEdgeRegion(MotionEvent event) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Boundaries are recomputed on each call from the current display metrics. For example,
        // width 1080 with slop 24 puts the right boundary at 1056, so x = 1060 counts as edge.
        mRightBoundary = metrics.widthPixels - mEdgeSlop;
        mBottomBoundary = metrics.heightPixels - mEdgeSlop;
        final float rightSlop = mRightBoundary;
        final float bottomSlop = mBottomBoundary;

        float x0 = event.getRawX();
        float y0 = event.getRawY();
        // With a single pointer these come back as 0, which is below any positive slop, so the
        // method then reports an edge touch.
        float x1 = getAdjustedX(event,1);
        float y1 = getAdjustedY(event,1);
        boolean p0 = x0 < mEdgeSlop
                || y0 < mEdgeSlop
                || x0 > rightSlop
                || y0 > bottomSlop;
        boolean p1 = x1 < mEdgeSlop
                || y1 < mEdgeSlop
                || x1 > rightSlop
                || y1 > bottomSlop;
        // True when either finger is in the band.
        if (p0 && p1) {
            return true;
        }
        if (p0) {
            return true;
        }
        if (p1) {
            return true;
        }
        return false;
    }


    @Override
    abstract protected void  handleNotInProgress(int action, MotionEvent event);

    @Override
    abstract protected void  handleInProgress(int action, MotionEvent event);
}
