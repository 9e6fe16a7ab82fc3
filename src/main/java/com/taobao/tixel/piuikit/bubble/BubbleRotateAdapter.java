/*
 * Turns rotate gestures into rotation of the container's selected bubble. The detector's angle is
 * negated before it is applied. Returning true from onRotate makes the detector re-base its start
 * event, so each call delivers only the change since the previous move.
 */
package com.taobao.tixel.piuikit.bubble;

import com.taobao.tixel.piuikit.gesture.RotateGestureDetector;

class BubbleRotateAdapter implements RotateGestureDetector.RotateListener {
    final BubbleContainerView mView;

    BubbleRotateAdapter(BubbleContainerView view) {
        this.mView = view;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        mView.mSelectedBubble.onRotate(-detector.getRotationDegrees());
        return true;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }
}
