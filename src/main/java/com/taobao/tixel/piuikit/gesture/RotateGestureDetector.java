package com.taobao.tixel.piuikit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoPointGestureDetector {
    /**
     * Listener which must be implemented which is used by RotateGestureDetector
     * to perform callbacks to any implementing class which is registered to a
     * RotateGestureDetector via the constructor.
     *
     * @see RotateGestureDetector.DefaultRotateListener
     */
    public interface RotateListener {
        /**
         * Called when a rotate gesture has begun.
         *
         * @param detector the rotate gesture detector.
         * @return true if the gesture is to continue, false to abort at this
         * point.
         */
        boolean onRotateBegin(RotateGestureDetector detector);

        /**
         * Called when the rotate gesture progresses.
         *
         * @param detector the RotateGestureDetector.
         * @return true if you wish to reset the gesture stream state.
         */

        boolean onRotate(RotateGestureDetector detector);

        /**
         * Called when the rotate gesture has finished.
         *
         * @param detector the rotate gesture detector.
         */
        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class DefaultRotateListener implements RotateListener {
        /**
         * Called when a rotate gesture has begun.
         *
         * @param detector the rotate gesture detector.
         * @return true, always, by default. Override if you desire alternative
         * behavior.
         */

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        /**
         * Called when the rotate gesture progresses.
         *
         * @param detector the RotateGestureDetector.
         * @return false, always, by default. Override if you desire alternative
         * behavior.
         */

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        /**
         * Called when the rotate gesture has finished.
         *
         * @param detector the rotate gesture detector.
         */

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final RotateListener mListener;
    private boolean mEdgeTouched;

    public RotateGestureDetector(final Context context, final RotateListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onNonGestureTouch(int action, MotionEvent event) {
        // Set only when two fingers are down clear of the screen edges; the listener is then asked
        // to begin.
        boolean maybe = false;

        switch (action) {
            default:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Releases any earlier start and current copies before the new start event is
                // taken.
                resetState();

                mStartEvent = MotionEvent.obtain(event);
                mTimeDelta = 0;

                updateGestureState(event);
                // If either finger is within the edge slop, begin is held back until a later move
                // finds both fingers inside.
                mEdgeTouched = isNearEdge(event);

                if (mEdgeTouched) {
                    break;
                }

                maybe = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Idle moves matter only while a begin is held back by an edge touch.
                if (!mEdgeTouched) {
                    break;
                }

                mEdgeTouched = isNearEdge(event);
                if (mEdgeTouched) {
                    break;
                }

                maybe = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mEdgeTouched) {
                    break;
                }

                break;
        }

        if (maybe) {
            // The listener's answer decides whether the active phase starts; false keeps the
            // detector idle.
            mGestureActive = mListener.onRotateBegin(this);
        }
    }

    @Override
    protected void onGestureTouch(int action, MotionEvent event) {
        boolean restore = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateGestureState(event);

        // Moves whose pressure fell to 67% of the start pressure or less are ignored. Example:
        // start 0.9, current 0.5 gives a ratio of 0.56, so the move is skipped. A start pressure
        // of 0 gives Infinity (accepted) or, at 0/0, NaN (rejected).
        final float scaleFactor = mCurrentPressure / mStartPressure;
        final boolean accept = scaleFactor > 0.67f;
        if (accept) {
            boolean continueRotate = mListener.onRotate(this);
            // On true, this move becomes the new start, so the next angle is measured from here.
            // On false, angles keep growing from the gesture's start.
            if (continueRotate) {
                mStartEvent.recycle();
                mStartEvent = MotionEvent.obtain(event);
            }
        }

        break;

            // The event still holds both pointers on POINTER_UP, so the two-pointer state can be
            // refreshed once more.
            case MotionEvent.ACTION_POINTER_UP:
                updateGestureState(event);

                if (!mEdgeTouched) {
                    mListener.onRotateEnd(this);
                }

                restore = true;
                break;

            // Cancel ends the gesture without refreshing state; this is the last case, so no break
            // is needed.
            case MotionEvent.ACTION_CANCEL:
                if (!mEdgeTouched) {
                    mListener.onRotateEnd(this);
                }

                restore = true;
        }

        if (restore) {
            resetState();
        }
    }

    /**
     * Angle in degrees from the current finger vector back to the previous one. Example: previous
     * (100,0) at 0° and current (0,100) at 90° give -90. The result is not wrapped and can reach
     * almost ±360.
     */
    public float getRotationDegrees() {
        return (float) Math
                .toDegrees(Math.atan2(mPrevDeltaY, mPrevDeltaX) - Math.atan2(mCurrDeltaY, mCurrDeltaX));
    }

    @Override
    protected void resetState() {
        super.resetState();
        // Clears the edge flag so the next POINTER_DOWN starts unblocked.
        mEdgeTouched = false;
    }
}
