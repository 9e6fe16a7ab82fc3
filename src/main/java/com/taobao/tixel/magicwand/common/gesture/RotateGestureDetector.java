/*
 * Two-finger rotation detector. When a second finger goes down it records the start event and,
 * unless either finger sits in the screen edge band, asks the listener through onRotateBegin
 * whether to start. A gesture that began in the edge band starts once a move leaves the band.
 * While the gesture is in progress each move refreshes state and may call onRotate, and a cancel
 * or a finger lifting ends it and resets.
 */
package com.taobao.tixel.magicwand.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector{

    private final OnRotateGestureListener mListener;

    private boolean mIsEdgeTouched;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        mListener = listener;
    }


    @Override
    protected void  handleNotInProgress(int action,MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                resetState();
                // The start event becomes the baseline, so the first updateState compares the
                // event with itself, giving a zero time delta, equal pressures and equal pointer
                // deltas.
                mPrevEvent = MotionEvent.obtain(event);
                mTimeDelta = 0;

                updateState(event);

                mIsEdgeTouched = isInEdgeRegion(event);
                if (mIsEdgeTouched) {
                    return;
                }

            }
            mIsInProgress = mListener.onRotateBegin(this);
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                boolean el =  mIsEdgeTouched;
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                // Moves count here only when the gesture began in the edge band; otherwise nothing
                // happens until the next pointer-down.
                if (!mIsEdgeTouched) {
                    break;
                }

                mIsEdgeTouched = isInEdgeRegion(event);
                if (mIsEdgeTouched) {
                    // still in edge
                    return;
                }
            }
                // not in edge region
                mIsInProgress = mListener.onRotateBegin(this);

                break;
        }
    }


    @Override
    protected void  handleInProgress(int action,MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateState(event);

                boolean updatePrev = false;
                // onRotate is called only if the current pressure is above 0.67 times the previous
                // one. For example, 0.5 over 0.8 gives 0.625, so that move is skipped and the
                // baseline is not advanced.
                final float sw = mCurrPressure / mPrevPressure;
                final float scale = 0.67f;
                if (sw > scale) {
                    if (mListener.onRotate(this)) {
                        updatePrev = true;
                    }
                }

                // The baseline advances only when the listener returns true, so a listener that
                // returns false keeps measuring rotation from the last accepted event.
                if (updatePrev) {
                    mPrevEvent.recycle();
                    mPrevEvent = MotionEvent.obtain(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // end action
                if (!mIsEdgeTouched) {
                    mListener.onRotateEnd(this);
                }
                resetState();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                updateState(event);
                if (!mIsEdgeTouched) {
                    mListener.onRotateEnd(this);
                }
                resetState();
                break;
        }
    }


    /**
     * Angle from the baseline finger-to-finger vector to the current one, in degrees. For example,
     * a previous delta of (1,0) and a current delta of (0,1) give 0 - 90 = -90.
     */
    public float getRotationDegrees() {
        return (float)Math.toDegrees(
                Math.atan2(prevDeltaY, prevDeltaX) - Math.atan2(currDeltaY, currDeltaX));
    }

    @Override
    protected void resetState() {
        super.resetState();
        mIsEdgeTouched = false;
    }

    public interface OnRotateGestureListener {

        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }


    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }
}
