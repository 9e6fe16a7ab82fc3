/*
 * Records the coordinates of each touch-down, truncated to whole pixels, in the pop layer's shared
 * lastTouchDownXY array, which the outside-click check later reads.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.view.MotionEvent;
import android.view.View;

class PopLayerTouchListener implements View.OnTouchListener {
    final  PopLayerComponent popLayer;

    PopLayerTouchListener(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // save last touched (x,y)
            popLayer.lastTouchDownXY[0] = (int) event.getX();
            popLayer.lastTouchDownXY[1] = (int) event.getY();
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
