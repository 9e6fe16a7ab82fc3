/*
 * Copies the reset animator's value, falling from 1 to 0, into both scales of the owner's loading
 * view, shrinking it away when loading stops.
 */
package com.taobao.tixel.piuikit.refresh;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PullRefreshLayout owner;

    ScaleUpdateListener(PullRefreshLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();

        owner.loadingView.setScaleX(percent);
        owner.loadingView.setScaleY(percent);
    }
}
