/*
 * Turns raw touch events passed through delegate into TouchListener callbacks, reporting each
 * down, move, up and cancel with the finger's offset from where the touch began. delegate keeps
 * the start point in fields and resets them on up or cancel. It then hands the same event to a
 * GestureDetector, whose onScroll reports the same kind of offset again. The other gesture
 * callbacks do nothing, and each returns false.
 */
package com.taobao.tao.flexbox.layoutmanager.module.element;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.taobao.tao.flexbox.layoutmanager.action.ModuleHost;
import com.taobao.tao.flexbox.layoutmanager.module.ModuleInfo;

@Keep
public class TouchDelegate extends ElementModule implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    /**
     * Receives this module as its constructor argument and gets both the raw touch phases and the
     * scroll offsets.
     */
    private TouchListener touchListener = new TouchEventAdapter(this);

    /**
     * Raw screen coordinates of the current touch start; 0,0 means no start is recorded.
     */
    private float mDownX;

    private float mDownY;

    private float mDx;

    private float mDy;

    public TouchDelegate(ModuleHost inDelegateHost, ModuleInfo info) {
        super(inDelegateHost, info);
        // The main-looper Handler makes the detector's delayed callbacks, such as long press, run
        // on the UI thread.
        gestureDetector = new GestureDetector(inDelegateHost.getContext(), this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // When the detector gives no initial event, the start point saved by delegate is used
        // instead.
        float downX = mDownX;
        float downY = mDownY;

        if (e1 != null) {
            downX = e1.getRawX();
            downY = e1.getRawY();
        }

        if (e2 == null) {
            return false;
        }

        float moveX = e2.getRawX();
        float moveY = e2.getRawY();

        // The offset is measured from the gesture start, not from the last move: a down at
        // (100,200) and a move to (130,180) give dx 30 and dy -20.
        float dx = moveX - downX;
        float dy = moveY - downY;
        if (touchListener != null) {
            touchListener.onScroll(dx, dy);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    @SuppressWarnings("all")
    public Object delegate(String method, Object[] args) {

        // args must hold the View first and the MotionEvent second; a shorter array or other types
        // throw here, outside the try.
        View view = (View)args[0];
        MotionEvent event = (MotionEvent)args[1];

        do {

            try {
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                int action = event.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = moveX;
                        mDownY = moveY;
                        if (touchListener != null) {
                            touchListener.onTouch(MotionEvent.ACTION_DOWN, moveX, moveY, 0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mMoveX = moveX;
                        float mMoveY = moveY;

                        // A move with no recorded start, after a lost down or a reset, is reported
                        // as a down and becomes the start; a down exactly at raw (0,0) also looks
                        // unrecorded here.
                        if (mDownX == 0 && mDownY == 0) {
                            mDownX = mMoveX;
                            mDownY = mMoveY;

                            if (touchListener != null) {
                                touchListener.onTouch(MotionEvent.ACTION_DOWN, moveX, moveY, 0, 0);
                            }
                        } else {
                            mDx = mMoveX - mDownX;
                            mDy = mMoveY - mDownY;

                            if (touchListener != null) {
                                touchListener.onTouch(MotionEvent.ACTION_MOVE, moveX, moveY, mDx, mDy);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        mDx = moveX - mDownX;
                        mDy = moveY - mDownY;

                        if (touchListener != null) {
                            touchListener.onTouch(MotionEvent.ACTION_UP, moveX, moveY, mDx, mDy);
                        }

                        // Clearing the start means the next move that arrives without a down is
                        // treated as a new touch start.
                        mDownX = 0;
                        mDownY = 0;
                        mDx = 0;
                        mDy = 0;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mDx = moveX - mDownX;
                        mDy = moveY - mDownY;

                        if (touchListener != null) {
                            touchListener.onTouch(MotionEvent.ACTION_CANCEL, moveX, moveY, mDx, mDy);
                        }

                        mDownX = 0;
                        mDownY = 0;
                        mDx = 0;
                        mDy = 0;
                        break;
                }
            } catch (Exception e) {
                // Do nothing.
            }

        } while (false);

        return gestureDetector.onTouchEvent(event);
    }
}
