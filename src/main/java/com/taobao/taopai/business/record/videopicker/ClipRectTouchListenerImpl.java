/*
 * Turns two-finger gestures on a view into zoom factors passed to an IScaleListener. onTouch keeps
 * state across events: a second finger going down turns on scaleMode and records the finger
 * spacing in oldDist, and each later move compares the new spacing with oldDist. A finger going
 * up, a cancel, or a move with fewer than two pointers turns scaleMode off.
 */
package com.taobao.taopai.business.record.videopicker;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.ut.SystemModuleTracker;

public class ClipRectTouchListenerImpl implements View.OnTouchListener {

    /**
     * 多点触摸时，两指按下的距离
     */
    float oldDist = 0;

    /**
     * 判断是否在放大缩小状态
     */
    boolean scaleMode = false;

    /**
     * Spacing must change by more than this many pixels before a zoom is reported, so small finger
     * jitter is ignored.
     */
    private static final float POINTER_DIST_THRESHOLD = 3.0F;
    private static final int ZOOM_POINTER_COUNT = 2;


    private IScaleListener listener;


    public ClipRectTouchListenerImpl(IScaleListener listener) {
        this.listener = listener;
    }

    /**
     * 计算两指之间的距离
     *
     * @param event 触摸事件
     * @return 距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void zoom(float scale) {
        if (listener != null) {
            listener.zoom(scale);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (event.getPointerCount() < ZOOM_POINTER_COUNT) {
                    scaleMode = false;
                    SystemModuleTracker.TRACKER.onPointerDownInvalidPointerCount(event);
                    return false;
                }

                // 开始缩放
                scaleMode = true;
                float currentDist = spacing(event);
                oldDist = currentDist;
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // 手指放开
                scaleMode = false;
            } break;
            case MotionEvent.ACTION_CANCEL: {
                // 触摸取消
                scaleMode = false;
            } break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() < ZOOM_POINTER_COUNT) {
                    scaleMode = false;
                }
                if (!scaleMode) {
                    break;
                }
                float currentDist = spacing(event);
                // Each zoom factor is relative to the last reported spacing, not the spacing at
                // the start: oldDist 100 and currentDist 110 gives zoom(1.1), and oldDist becomes
                // 110. A move to 104 is within the 3px threshold, so it reports nothing.
                if (currentDist > oldDist + POINTER_DIST_THRESHOLD) {
                    // 放大手势
                    zoom(currentDist / oldDist);
                    oldDist = currentDist;
                }
                if (currentDist < oldDist - POINTER_DIST_THRESHOLD) {
                    // 缩小手势
                    zoom(currentDist / oldDist);
                    oldDist = currentDist;
                }
            }
            break;
        }
        // Returns false in every case, so this listener never marks an event as consumed.
        return false;
    }

    public interface IScaleListener {
        void zoom(float scale);
    }
}
