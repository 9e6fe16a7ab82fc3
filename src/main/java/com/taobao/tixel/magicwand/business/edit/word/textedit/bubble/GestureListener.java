/*
 * Turns scroll steps into moves of the container's selected bubble. The distances are negated
 * because they run from the new touch point back to the previous one. The header overlay is shown
 * once the container is taller than 1.5 times its width, e.g. 1080 by 1920 gives 1.78.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final BubbleContainerView container;

    GestureListener(BubbleContainerView container) {
        this.container = container;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        container.selectedBubble.move(-distanceX, -distanceY);
        float percent = 1.0f * container.getMeasuredHeight() / container.getMeasuredWidth();
        if (percent > 1.5)
            container.headerOverlay.setShow(true);
        return true;
    }
}
