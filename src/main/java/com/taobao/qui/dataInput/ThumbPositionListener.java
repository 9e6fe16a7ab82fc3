/*
 * Moves the switch's thumb as its position animation runs: each frame writes the animated x into
 * thumbX and requests a redraw, which onDraw then uses.
 */
package com.taobao.qui.dataInput;

import android.animation.ValueAnimator;

class ThumbPositionListener implements ValueAnimator.AnimatorUpdateListener {
    final QNUISwitch switchView;

     ThumbPositionListener(QNUISwitch qnuiSwitch) {
        switchView = qnuiSwitch;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.thumbX = (float) animation.getAnimatedValue();
        switchView.postInvalidate();
    }
}
