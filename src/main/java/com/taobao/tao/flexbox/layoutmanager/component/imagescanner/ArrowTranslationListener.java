/*
 * On each frame, moves the arrow image vertically by the animated value and redraws the detect
 * view; the animator must produce Float values for the cast.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.animation.ValueAnimator;

/**
 * 箭头动画处理
 */
class ArrowTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    final DetectView view;

    ArrowTranslationListener(DetectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float v = (Float) animation.getAnimatedValue();
        if (view.arrowHintView != null) {
            view.arrowHintView.getArrowImg().setTranslationY(v);
        }
        view.invalidate();
    }
}
