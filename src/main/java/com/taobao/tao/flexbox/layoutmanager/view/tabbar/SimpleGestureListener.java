/*
 * Adapter for GestureDetector.OnGestureListener. Each method does nothing, and the boolean ones
 * return false to report the event as not handled. Subclasses override only the gestures they
 * need. The class is abstract, so only subclasses can be created.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class SimpleGestureListener implements GestureDetector.OnGestureListener {
    public SimpleGestureListener() {

    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distX, float distY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }
}
