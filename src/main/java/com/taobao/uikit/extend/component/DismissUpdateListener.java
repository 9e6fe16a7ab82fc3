package com.taobao.uikit.extend.component;

import android.animation.ValueAnimator;

/** Fades the bar with the dismiss animation; at 0 the bar is hidden. */
class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TBProgressBar progressBar;

    DismissUpdateListener(TBProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        progressBar.setAlpha(alpha);
        if (alpha <= 0f) {
            progressBar.setVisibility(android.view.View.GONE);
        }
    }
}
