/*
 * Despite its name, handles rotation rather than scaling. Each onRotate step takes the detector's
 * rotation in degrees, flips its sign and applies it to the container's selected bubble. Begin
 * always returns true and end does nothing.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;

class ScaleListener implements RotateGestureDetector.OnRotateGestureListener {
    final BubbleContainerView container;

    ScaleListener(BubbleContainerView container) {
        this.container = container;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        float rotationDegrees = detector.getRotationDegrees();
        container.selectedBubble.rotate(-rotationDegrees);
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
