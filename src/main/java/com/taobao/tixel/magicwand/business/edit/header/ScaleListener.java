/*
 * Applies pinch scaling to the owner's mScale, clamped to [mMinScale, mMaxScale] on every event,
 * and reports each new value through the owner's callback.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TransformTouchListener owner;
    private float lastScaleFactor = 1f;


    ScaleListener(TransformTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is treated as cumulative for the gesture, and dividing by the last
        // one gives the step. For example, factors 1.2 then 1.5 multiply mScale by 1.2 then 1.25.
        owner.mScale = Math.max(Math.min(owner.mScale * detector.getScaleFactor() / lastScaleFactor, owner.mMaxScale), owner.mMinScale);
        lastScaleFactor = detector.getScaleFactor();
        owner.callback.onScale(owner.mScale);
        return super.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reset at begin and end so a new gesture's first factor is applied whole.
        lastScaleFactor = 1f;
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        lastScaleFactor = 1f;
    }
}
