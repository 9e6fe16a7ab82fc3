/*
 * Stores the id of whichever view was touched in the container's touchedId. It returns false, so
 * the touch is not consumed and the view's other touch handling still runs.
 */
package com.alibaba.aliweex.bubble;

import android.view.MotionEvent;
import android.view.View;

class ContainerTouchListener implements View.OnTouchListener {

    final BubbleContainer container;

    ContainerTouchListener(BubbleContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Refresh touched bubble
        container.touchedId = v.getId();

        return false;
    }
}
