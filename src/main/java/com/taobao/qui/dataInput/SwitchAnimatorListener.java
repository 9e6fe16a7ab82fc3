/*
 * Blocks taps on the switch while its toggle animation runs by turning clickability off at the
 * start and back on at the end, so clicks cannot start an overlapping animation.
 */
package com.taobao.qui.dataInput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwitchAnimatorListener extends AnimatorListenerAdapter {
    final QNUISwitch switchView;

     SwitchAnimatorListener(QNUISwitch qnuiSwitch) {
        switchView = qnuiSwitch;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switchView.setClickable(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switchView.setClickable(false);
    }
}
