/*
 * Updates the switch's outer-rect colour as its colour animation runs: each frame stores the
 * blended ARGB value, recolours the stroke paint and requests a redraw.
 */
package com.taobao.qui.dataInput;

import android.animation.ValueAnimator;

class StrokeColorListener implements ValueAnimator.AnimatorUpdateListener {
    final QNUISwitch switchView;

     StrokeColorListener(QNUISwitch qnuiSwitch) {
        switchView = qnuiSwitch;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.strokeColor = (int) animation.getAnimatedValue();
        switchView.strokePaint.setColor(switchView.strokeColor);
        switchView.postInvalidate();
    }
}
