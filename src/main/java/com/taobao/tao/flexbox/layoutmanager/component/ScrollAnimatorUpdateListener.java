/*
 * Applies each animated value of a ValueAnimator as the vertical scroll offset of the target view,
 * so animating an integer range scrolls the view.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.animation.ValueAnimator;
import android.view.View;

class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final  PopLayerComponent.PopLayerAnimation  popLayerAnim;
    final  View target;

    ScrollAnimatorUpdateListener(PopLayerComponent.PopLayerAnimation popLayerAnim,View target){
        this.popLayerAnim=popLayerAnim;
        this.target=target;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator produces Integer values, as an ofInt animator does; a
        // Float value would throw ClassCastException.
        int curValue = (int) animation.getAnimatedValue();
        target.setScrollY(curValue);
    }
}
