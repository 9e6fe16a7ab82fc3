/*
 * On each animation frame, sets DetectView.currentRect to targetRect scaled about its own center
 * by the animated value, then redraws the view.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.animation.ValueAnimator;
import android.graphics.RectF;

/**
 * 检测框动画处理
 */
class RectAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final DetectView view;

    RectAnimationListener(DetectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float v = (Float) animation.getAnimatedValue();
        // Zero or negative values leave currentRect unchanged. Every frame starts from targetRect,
        // so the scales do not compound.
        if (v > 0) {
            float centerX = view.targetRect.centerX();
            float centery = view.targetRect.centerY();
            float width = view.targetRect.width();
            float height = view.targetRect.height();
            // Each side is kept at 2 * handleSize or more: if handleSize were 30, a 100x40 rect at
            // v 0.5 would become 60x60.
            if (width * v > DetectView.handleSize * 2) {
                width = width * v;
            } else {
                width = DetectView.handleSize * 2;
            }
            if (height * v > DetectView.handleSize * 2) {
                height = height * v;
            } else {
                height = DetectView.handleSize * 2;
            }
            RectF result = new RectF(centerX - width / 2.f, centery - height / 2,
                    centerX + width / 2, centery + height / 2);
            view.currentRect.set(result);
            view.invalidate();
        }

    }
}
