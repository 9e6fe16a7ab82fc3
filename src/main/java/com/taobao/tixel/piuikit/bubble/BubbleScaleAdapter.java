package com.taobao.tixel.piuikit.bubble;

import android.view.ScaleGestureDetector;

/**
 * Feeds pinch steps to the selected bubble.
 */
class BubbleScaleAdapter extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final BubbleContainerView mView;

    BubbleScaleAdapter(BubbleContainerView view) {
        this.mView = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each step is relative to the previous one, because returning true restarts the factor.
        mView.mSelectedBubble.onScale(detector.getScaleFactor());
        return true;
    }
}
