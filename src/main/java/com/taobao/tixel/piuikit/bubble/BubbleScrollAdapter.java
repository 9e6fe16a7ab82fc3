/*
 * Moves the selected bubble by scroll deltas. The gesture detector reports distances as previous
 * minus current position, so negating them gives the finger's actual movement.
 */
package com.taobao.tixel.piuikit.bubble;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BubbleScrollAdapter extends GestureDetector.SimpleOnGestureListener {
    final BubbleContainerView mView;

    BubbleScrollAdapter(BubbleContainerView view) {
        mView = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mView.mSelectedBubble.moveBy(-distanceX, -distanceY);
        return true;
    }
}
