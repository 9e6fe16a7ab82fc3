/*
 * Moves the container's centerBubble by the negated scroll distances, because GestureDetector
 * reports distance as previous minus current. When the view is more than 1.5 times taller than
 * wide, it also shows the header overlay.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollListener extends GestureDetector.SimpleOnGestureListener {
    final TemplateBubbleContainerView mView;

    ScrollListener(TemplateBubbleContainerView view) {
        mView = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mView.centerBubble.move(-distanceX, -distanceY);
        if (mView.getMeasuredHeight() * 1.0f / mView.getMeasuredWidth() > 1.5) {
            mView.headerOverlay.setShow(true);
        }
        return true;
    }
}
