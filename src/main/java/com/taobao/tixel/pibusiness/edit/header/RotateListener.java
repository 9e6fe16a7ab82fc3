/*
 * Turns two-finger rotation into an angle on the shared ScaleRotateTouchListener. It adds up the
 * detector's turns, snaps near quarter turns, reports only changed angles to the callback, and
 * gives haptic feedback on a quarter turn.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.taobao.tixel.piuikit.gesture.RotateGestureDetector;
import com.taobao.tixel.pifoundation.util.style.HapticHelper;

class RotateListener extends RotateGestureDetector.DefaultRotateListener {
    final ScaleRotateTouchListener owner;

    RotateListener(final ScaleRotateTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        // The detector's value is subtracted, so the stored angle runs opposite to the detector's
        // sign.
        owner.rotation -= detector.getRotationDegrees();
        // % keeps the sign, so the angle stays within (-360, 360). Snap examples: 181 and 179
        // snap to 180, -91.5 to -90.
        owner.rotation = owner.rotation % 360;

        // snap to multiples of 90 degrees within a 2 degree tolerance
        int nearestQuarterTurn = Math.round(owner.rotation / 90) * 90;
        owner.snappedRotation = Math.abs(owner.rotation - nearestQuarterTurn) < 2 ? nearestQuarterTurn : owner.rotation;

        // Repeated equal snapped values, as while held inside a snap zone, fire no callback and no
        // repeated haptic.
        if (Float.compare(owner.mRotateDegree, owner.snappedRotation) != 0) {
            owner.mRotateDegree = owner.snappedRotation;
            owner.callback.onRotate(owner.mRotateDegree);
            if (owner.mRotateDegree % 90 == 0){
                HapticHelper.Companion.performHapticFeedback(owner.mHostView);
            }
        }
        return true;
    }
}
