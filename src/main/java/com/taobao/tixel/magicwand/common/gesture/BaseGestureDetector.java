/*
 * Base for touch gesture detectors. onTouchEvent masks the action and routes it to
 * handleNotInProgress or handleInProgress depending on mIsInProgress, and always reports the event
 * as consumed. Subclasses keep a copy of the baseline event in mPrevEvent and call updateState to
 * refresh the current copy, the time delta and the pressures. resetState recycles both copies.
 */
package com.taobao.tixel.magicwand.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

abstract public class BaseGestureDetector {
    protected final Context mContext;
    protected boolean mIsInProgress;

    protected MotionEvent mPrevEvent;
    protected MotionEvent mCurrEvent;

    protected float mCurrPressure;
    protected float mPrevPressure;
    protected long mTimeDelta;

    public BaseGestureDetector(Context context) {
        this.mContext = context;
    }


    /**
     * mPrevEvent must be set before this is called. The old current copy is recycled before a new
     * one is obtained, because MotionEvent.obtain returns a pooled object that the detector owns.
     */
    protected void updateState(MotionEvent event) {
        final MotionEvent prev = mPrevEvent;

        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }

        mCurrEvent = MotionEvent.obtain(event);
        mTimeDelta = event.getEventTime() - prev.getEventTime();

        mCurrPressure = event.getPressure(event.getActionIndex());
        mPrevPressure = prev.getPressure(prev.getActionIndex());
    }


    abstract protected void  handleNotInProgress(int action,MotionEvent event);


    abstract protected void  handleInProgress(int action,MotionEvent event);


    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (!mIsInProgress) {
            handleNotInProgress(action,event);
        } else {
            handleInProgress(action,event);
        }

        return true;
    }

    protected void  resetState() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        mIsInProgress = false;
    }
}
