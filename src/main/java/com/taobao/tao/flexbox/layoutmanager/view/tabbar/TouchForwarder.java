/*
 * Passes each motion event received through ScrollableLayout's MotionEventCallback straight to
 * that layout's handleMotionEvent.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.MotionEvent;

class TouchForwarder
        implements ScrollableLayout.MotionEventCallback {
    final ScrollableLayout layout;

    TouchForwarder(ScrollableLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        this.layout.handleMotionEvent(event);
    }
}
