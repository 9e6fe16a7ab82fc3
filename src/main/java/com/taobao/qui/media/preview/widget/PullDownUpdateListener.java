/*
 * Reports the animated value of the reset scaleX animation as the background alpha, so the alpha
 * rises back to 1 as the view returns to full size.
 */
package com.taobao.qui.media.preview.widget;

import android.animation.ValueAnimator;

class PullDownUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PullDownTouchListener owner;

    PullDownUpdateListener(PullDownTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is a float ObjectAnimator, so its value is a Float.
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        if (owner.callback != null) {
            owner.callback.onAlphaChanged(value);
        }
    }
}
