/*
 * Fades the preview background in step with the exit animation, taking the alpha it had when the
 * animation began down to zero.
 */
package com.taobao.qui.media.preview.widget;

import android.animation.ValueAnimator;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MediaPreviewView owner;
    final float startAlpha;

    FadeUpdateListener(MediaPreviewView owner, float startAlpha) {
        this.owner = owner;
        this.startAlpha = startAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Example: a start alpha of 0.6 at fraction 0.5 gives 0.3. The owner's backgroundAlpha
        // field is not updated here.
        owner.background.setAlpha(startAlpha * (1 - fraction));
    }
}
