/*
 * Runs when the indicator's slide animation ends: it commits the target tab as the strip's
 * selected position and resets offsetFraction to 0. Start, cancel and repeat events do nothing.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.Animator;

class IndicatorAnimEndListener implements Animator.AnimatorListener {
    final CustomTabLayout.SlidingIndicatorStrip indicator;
    final int position;

    IndicatorAnimEndListener(CustomTabLayout.SlidingIndicatorStrip indicator, int position) {
        this.indicator = indicator;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        indicator.mSelectedPosition = position;
        indicator.offsetFraction = 0.0f;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
