/*
 * Moves a drag view vertically as an integer animation runs: on each frame it offsets the view by
 * the change since the last frame, e.g. 20 pixels from 40 to 60, and records the new value.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.ValueAnimator;

class VerticalOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DragFlatViewGroup dragView;

    VerticalOffsetUpdateListener(DragFlatViewGroup dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        this.dragView.offsetTopAndBottom(animatedValue - this.dragView.lastTopOffset);
        // Storing the value keeps the offsets incremental; the first frame moves by its value
        // minus whatever lastTopOffset held before.
        this.dragView.lastTopOffset = animatedValue;
    }
}
