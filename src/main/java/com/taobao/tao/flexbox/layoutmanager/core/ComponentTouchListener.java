/*
 * Feeds every touch event on a view into a gesture detector and reports whether the detector
 * consumed it.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ComponentTouchListener implements View.OnTouchListener {

    final Component component;
    final GestureDetector gestureDetector;

    ComponentTouchListener(Component component, GestureDetector gestureDetector) {
        this.component = component;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value decides whether the view consumes the event.
        return gestureDetector.onTouchEvent(event);
    }

}
