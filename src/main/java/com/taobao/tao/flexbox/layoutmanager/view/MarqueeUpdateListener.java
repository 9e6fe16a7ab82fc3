/*
 * Copies each animated integer into the marquee view's offset and schedules a redraw on the next
 * animation frame, so the view repaints at the new scroll position.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.ValueAnimator;

import androidx.core.view.ViewCompat;

class MarqueeUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    final MarqueeHandler refObj;

    MarqueeUpdateListener(MarqueeHandler object){
        this.refObj = object;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        refObj.staticView.marqueeOffset = (int) animation.getAnimatedValue();
        ViewCompat.postInvalidateOnAnimation(refObj.staticView);
    }
}
