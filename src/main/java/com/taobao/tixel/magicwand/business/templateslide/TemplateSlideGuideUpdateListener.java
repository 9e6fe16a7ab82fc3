/*
 * Update listener that moves the guide's gesture image up by the animator's current value.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.animation.ValueAnimator;

class TemplateSlideGuideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TemplateSlideGuideView guideView;

    TemplateSlideGuideUpdateListener(TemplateSlideGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float val = (float) valueAnimator.getAnimatedValue();
        // Negated so that values rising from 0 to the 52dp target move the image upwards.
        guideView.guideImage.setTranslationY(-val);
    }
}
