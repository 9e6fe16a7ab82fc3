/*
 * Updates the switch's inner-track fill as its colour animation runs: each frame stores the
 * blended ARGB value on the switch, recolours its paint and requests a redraw.
 */
package com.taobao.qui.dataInput;

import android.animation.ValueAnimator;

class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    final QNUISwitch switchView;

     BackgroundColorListener(QNUISwitch qnuiSwitch) {
        switchView = qnuiSwitch;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.backgroundColor = (int) animation.getAnimatedValue();
        switchView.backgroundPaint.setColor(switchView.backgroundColor);
        switchView.postInvalidate();
    }
}
