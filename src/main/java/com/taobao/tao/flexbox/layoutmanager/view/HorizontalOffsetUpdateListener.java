/*
 * Moves a drag view horizontally as an integer animation runs: on each frame it offsets the view
 * by the change since the last frame, e.g. 15 pixels from 30 to 45, and records the new value.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.ValueAnimator;

class HorizontalOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DragFlatViewGroup dragView;

    HorizontalOffsetUpdateListener(DragFlatViewGroup dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        this.dragView.offsetLeftAndRight(animatedValue - this.dragView.lastLeftOffset);
        // Storing the value keeps the offsets incremental; the first frame moves by its value
        // minus whatever lastLeftOffset held before.
        this.dragView.lastLeftOffset = animatedValue;
    }
}
