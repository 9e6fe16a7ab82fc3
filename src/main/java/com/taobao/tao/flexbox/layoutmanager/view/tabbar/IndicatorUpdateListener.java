/*
 * Moves the sliding indicator on each animation frame. The animator's fraction goes from 0 at the
 * start to 1 at the end. It is passed with each axis's stored start and end values to the strip's
 * lerp, and the two results go to setPosition.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.ValueAnimator;

class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CustomTabLayout.SlidingIndicatorStrip indicator;
    final int fromX;
    final int toX;
    final int fromY;
    final int toY;

    IndicatorUpdateListener(CustomTabLayout.SlidingIndicatorStrip indicator, int fromX, int toX, int fromY, int toY) {
        this.indicator = indicator;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        indicator.setPosition(indicator.lerp(fromX, toX, animatedFraction),
                indicator.lerp(fromY, toY, animatedFraction));
    }
}
