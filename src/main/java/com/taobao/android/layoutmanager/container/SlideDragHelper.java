package com.taobao.android.layoutmanager.container;

import android.view.View;

/**
 * Moves a SlidingLayout with the drag: the content follows the finger, then slides off (which
 * finishes the activity) or back to its place.
 */
class SlideDragHelper extends SlidingLayout.PullLeftHelper {
    final SlidingLayout layout;

    SlideDragHelper(SlidingLayout layout, View view) {
        super(view);
        this.layout = layout;
    }

    @Override
    protected void onDragOffset(float offset) {
        // Sliding right is a negative scrollX.
        layout.scrollTo((int) -offset, 0);
        layout.setStatusBarTranslation(offset);
    }

    @Override
    protected void onFinish() {
        layout.scrollOffScreen();
    }

    @Override
    protected void onCancelDrag() {
        layout.scrollToOrigin();
    }
}
