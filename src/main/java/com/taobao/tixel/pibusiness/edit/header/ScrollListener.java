/*
 * Turns one-finger drags into a translation on the shared ScaleRotateTouchListener. It snaps each
 * axis to zero near the center and reports only changed positions, with haptic feedback when an
 * axis newly lands on center.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.taobao.tixel.pifoundation.util.style.HapticHelper;

class ScrollListener extends GestureDetector.SimpleOnGestureListener {
    final ScaleRotateTouchListener owner;

    ScrollListener(final ScaleRotateTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX/Y are the previous position minus the current one, so subtracting them moves
        // the offset with the finger.
        owner.rawTranslateX -= distanceX;
        owner.lastY -= distanceY;
        // snap to the center when within 10 px
        owner.translateX = Math.abs(owner.rawTranslateX) < 10? 0: owner.rawTranslateX;
        owner.translateY = Math.abs(owner.lastY) < 10? 0: owner.lastY;
        if (Float.compare(owner.translateX, owner.lastTranslateX) != 0 ||
                Float.compare(owner.translateY, owner.lastTranslateY) != 0) {
            owner.callback.onTranslate(owner.translateX, owner.translateY);
            // Only one center event fires per step: if both axes reach zero at once, only the
            // horizontal one fires.
            if (Float.compare(owner.lastTranslateX, 0) != 0 && Float.compare(owner.translateX, 0) == 0){
                HapticHelper.Companion.performHapticFeedback(owner.mHostView);
                owner.callback.onHorizontalCenter();
            } else if (Float.compare(owner.lastTranslateY, 0) != 0 && Float.compare(owner.translateY, 0) == 0){
                HapticHelper.Companion.performHapticFeedback(owner.mHostView);
                owner.callback.onVerticalCenter();
            }

            // Updated only after a change, so the haptic triggers once on entering center and not
            // again while the finger stays there.
            owner.lastTranslateX = owner.translateX;
            owner.lastTranslateY = owner.translateY;
        }
        return true;
    }
}
