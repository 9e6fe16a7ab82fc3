/*
 * Adds two-finger geometry on top of the base detector. updateGestureState records the vector from
 * pointer 0 to pointer 1 in both the start event and the current event, which lets subclasses
 * compare the two, for example by angle. isNearEdge reports whether either pointer, in raw screen
 * coordinates, lies within the system edge slop of the display border.
 */
package com.taobao.tixel.piuikit.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoPointGestureDetector extends BaseGestureDetector {

    /**
     * Scaled edge slop in pixels for this context's display, read once at construction.
     */
    private final float mEdgeSlop;
    protected float mPrevDeltaX;
    protected float mPrevDeltaY;
    protected float mCurrDeltaX;
    protected float mCurrDeltaY;

    private float mFocusX;
    private float mFocusY;
    private float mMaxX;
    private float mMaxY;

    public TwoPointGestureDetector(Context context) {
        super(context);

        final ViewConfiguration config = ViewConfiguration.get(context);
        mEdgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Adds the offset between pointer 0's raw and view coordinates, so the result is only
     * approximate for other pointers if the view is transformed. An out-of-range index returns 0,
     * which isNearEdge treats as touching the edge whenever the slop is positive.
     */
    @SuppressWarnings("SameParameterValue")
    protected static float getCorrectedX(MotionEvent ev, final int pointerIndex) {
        // Shift the pointer from view coordinates to raw screen coordinates
        final float offset = ev.getRawX() - ev.getX();
        if (pointerIndex < ev.getPointerCount()) {
            return ev.getX(pointerIndex) + offset;
        }
        return 0.0f;
    }

    @SuppressWarnings("SameParameterValue")
    protected static float getCorrectedY(MotionEvent ev, final int pointerIndex) {
        // Shift the pointer from view coordinates to raw screen coordinates
        final float offset = ev.getRawY() - ev.getY();
        if (pointerIndex < ev.getPointerCount()) {
            return ev.getY(pointerIndex) + offset;
        }
        return 0.0f;
    }

    /**
     * Both the start event and the current event need at least two pointers. Example: start
     * pointers at (100,100) and (200,100) give a previous delta of (100,0); current pointers at
     * (100,100) and (100,200) give (0,100). The angle between these two vectors is the 90 degree
     * turn that RotateGestureDetector reports.
     */
    @Override
    protected void updateGestureState(MotionEvent event) {
        super.updateGestureState(event);

        final MotionEvent prev = mStartEvent;

        mFocusX = -1;
        mFocusY = -1;

        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        mPrevDeltaX = px1 - px0;
        mPrevDeltaY = py1 - py0;

        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        mCurrDeltaX = cx1 - cx0;
        mCurrDeltaY = cy1 - cy0;
    }

    /**
     * Limits are recomputed on every call from the current display size, so a change in size or
     * orientation is picked up. Example: a width of 1080 and a slop of 24 give valid x values from
     * 24 to 1056. With only one pointer down, the second point reads as (0,0) and the result is
     * true.
     */
    protected boolean isNearEdge(MotionEvent event) {
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mMaxX = metrics.widthPixels - mEdgeSlop;
        mMaxY = metrics.heightPixels - mEdgeSlop;

        final float minX = mEdgeSlop;
        final float minY = mEdgeSlop;
        final float maxX = mMaxX;
        final float maxY = mMaxY;

        final float px0 = event.getRawX();
        final float py0 = event.getRawY();
        final float px1 = getCorrectedX(event, 1);
        final float py1 = getCorrectedY(event, 1);

        boolean edgeTouched0 = false;
        boolean edgeTouched1 = false;
        // Check if any of the pointers is outside the gesture area
        if ((px0 < minX) || (py0 < minY)
                || (px0 > maxX) || (py0 > maxY)) {
            edgeTouched0 = true;
        }

        if ((px1 < minX) || (py1 < minY)
                || (px1 > maxX) || (py1 > maxY)) {
            edgeTouched1 = true;
        }

        // The result is true when either pointer is outside the area, and false only when both are
        // inside.
        if (edgeTouched0 && edgeTouched1) {
            return true;
        }

        if (edgeTouched0) {
            return true;
        }
        if (edgeTouched1) {
            return true;
        }

        return false;
    }
}
