/*
 * Forwards rotation gestures to the container's centerBubble, negating the detector's degrees;
 * returning true from onRotateBegin accepts the gesture.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;

class ScaleGestureAdapter implements RotateGestureDetector.OnRotateGestureListener {
    final TemplateBubbleContainerView mView;

    ScaleGestureAdapter(TemplateBubbleContainerView view) {
        mView = view;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        mView.centerBubble.rotate(-detector.getRotationDegrees());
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
