/*
 * Base for custom gesture detectors. It sends each masked action to onNonGestureTouch until a
 * subclass sets mGestureActive, and to onGestureTouch after that. It keeps private copies of the
 * start and current events along with their pressures and time gap. resetState releases both
 * copies and ends the gesture.
 */
package com.taobao.tixel.piuikit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected final Context mContext;
    protected boolean mGestureActive;

    protected MotionEvent mStartEvent;
    protected MotionEvent mCurrentEvent;

    protected float mStartPressure;
    protected float mCurrentPressure;

    protected long mTimeDelta;

    public BaseGestureDetector(Context context) {
        this.mContext = context;
    }

    protected abstract void onNonGestureTouch(int action, MotionEvent event);

    protected abstract void onGestureTouch(int action, MotionEvent event);

    /**
     * Masking strips the pointer index from pointer up and down actions. The method always reports
     * the event as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (!mGestureActive)
            onNonGestureTouch(action, event);
        else
            onGestureTouch(action, event);

        return true;
    }

    /**
     * mStartEvent must already be set, because its time and pressure are read. The current copy is
     * replaced each time, and the old one is recycled first so it is not leaked.
     */
    protected void updateGestureState(MotionEvent event) {

        final MotionEvent prev = mStartEvent;

        if (mCurrentEvent != null) {
            mCurrentEvent.recycle();
            mCurrentEvent = null;
        }
        // A copy is kept because the event passed in can be reused by the system after dispatch.
        mCurrentEvent = MotionEvent.obtain(event);
        mTimeDelta = event.getEventTime() - prev.getEventTime();

        mCurrentPressure = event.getPressure(event.getActionIndex());
        mStartPressure = prev.getPressure(prev.getActionIndex());
    }

    /**
     * Safe to call repeatedly, since each event is recycled and nulled only if present.
     */
    protected void resetState() {
        if (mStartEvent != null) {
            mStartEvent.recycle();
            mStartEvent = null;
        }
        if (mCurrentEvent != null) {
            mCurrentEvent.recycle();
            mCurrentEvent = null;
        }
        mGestureActive = false;
    }
}
