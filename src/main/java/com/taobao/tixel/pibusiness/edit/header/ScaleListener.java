/*
 * Turns pinch gestures into a clamped scale on the shared ScaleRotateTouchListener and reports
 * every step to the callback.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float previousScaleFactor = 1.0f;
    final ScaleRotateTouchListener owner;

    ScaleListener(final ScaleRotateTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Divides out the previous factor, so factors 1.1 then 1.21 each multiply mScale by 1.1.
        owner.mScale = owner.mScale * detector.getScaleFactor() / previousScaleFactor;
        owner.mScale = Math.max(Math.min(owner.mScale, owner.mMaxScale), owner.mMinScale);
        previousScaleFactor = detector.getScaleFactor();
        owner.callback.onScale(owner.mScale);
        return super.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reset on begin and end, so a new pinch never divides by the last gesture's factor.
        previousScaleFactor = 1f;
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        previousScaleFactor = 1f;
    }
}
