/*
 * Moves the tab strip on each animation frame. The animator's fraction, from 0 to 1, is passed
 * with each axis's stored start and end values to the strip's lerp, and the results go to
 * setPosition.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.ValueAnimator;

class TabLerpUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CustomTabLayout.SlidingTabStrip indicator;
    final int fromX;
    final int toX;
    final int fromY;
    final int toY;

    TabLerpUpdateListener(CustomTabLayout.SlidingTabStrip indicator, int fromX, int toX, int fromY, int toY) {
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
