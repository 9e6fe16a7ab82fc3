/*
 * Adds two-finger rotation into the owner's rotateAngle and snaps it to a quarter turn when within
 * 2 degrees. Only when the snapped angle changes does it notify the owner's callback, with a
 * haptic on exact quarter turns.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;

class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

    TransformTouchListener owner;

    RotateListener(TransformTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        // Subtracting flips the detector's sign. The % 360 keeps the sum in (−360, 360), with the
        // sign of the total.
        owner.rotateAngle = (owner.rotateAngle - detector.getRotationDegrees()) % 360;

        // snap to a multiple of 90 degrees when within 2 degrees of it
        int nearestQuarterTurn = Math.round(owner.rotateAngle / 90) * 90;
        // For example, 88.5 rounds to 90 and snaps, while 87 is 3 away and stays 87.
        owner.snappedRotateAngle = Math.abs(owner.rotateAngle - nearestQuarterTurn) < 2 ? nearestQuarterTurn : owner.rotateAngle;
        if (Float.compare(owner.mRotateDegree, owner.snappedRotateAngle) != 0) {
            owner.mRotateDegree = owner.snappedRotateAngle;
            owner.callback.onRotate(owner.mRotateDegree);
            if (owner.mRotateDegree % 90 == 0) {
                HapticUtils.Companion.performHaptic(owner.mHostView);
            }
        }
        return true;
    }
}
