/*
 * Turns single-finger scroll events into a pan offset, reading and writing the fields of the
 * owning TransformTouchListener directly. Each scroll adds to the raw sums panX and lastY and
 * derives a snapped translation. Only when that translation changes does it notify the owner's
 * callback, play a haptic plus an edge callback when an axis has just snapped to zero, and store
 * the new previous values.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.taobao.tixel.magicwand.common.utils.HapticUtils;

class DragListener extends GestureDetector.SimpleOnGestureListener {


    TransformTouchListener owner;

    DragListener(TransformTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // GestureDetector gives distance as the previous position minus the current one, so
        // subtracting it moves the offset with the finger. The raw sums keep growing even while
        // the snapped value reads zero.
        owner.panX -= distanceX;
        owner.lastY -= distanceY;

        // snap to zero when the offset is within 10px
        owner.translateX = Math.abs(owner.panX) < 10f ? 0 : owner.panX;
        owner.translateY = Math.abs(owner.lastY) < 10f ? 0 : owner.lastY;
        if (Float.compare(owner.translateX, owner.prevTranslateX) != 0 || Float.compare(owner.translateY, owner.prevTranslateY) != 0) {

            owner.callback.onPan(owner.translateX, owner.translateY);
            // Because of the else-if, only the X edge fires when both axes snap to zero on one
            // event. For example, prevTranslateX 12 becoming translateX 0 triggers onEdgeX.
            if (Float.compare(owner.prevTranslateX, 0) != 0 && Float.compare(owner.translateX, 0) == 0) {
                HapticUtils.Companion.performHaptic(owner.mHostView);
                owner.callback.onEdgeX();
            } else if (Float.compare(owner.prevTranslateY, 0) != 0 && Float.compare(owner.translateY, 0) == 0) {
                HapticUtils.Companion.performHaptic(owner.mHostView);
                owner.callback.onEdgeY();
            }

            owner.prevTranslateX = owner.translateX;
            owner.prevTranslateY = owner.translateY;
        }

        return true;
    }

}
