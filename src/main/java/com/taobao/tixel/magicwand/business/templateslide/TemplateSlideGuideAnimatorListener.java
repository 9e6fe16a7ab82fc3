/*
 * Animator listener for the guide gesture: it resets the image offset when the animation ends and
 * counts each repeat towards letting the guide be dismissed.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.animation.Animator;

class TemplateSlideGuideAnimatorListener implements Animator.AnimatorListener {
    final TemplateSlideGuideView guideView;

    TemplateSlideGuideAnimatorListener(TemplateSlideGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Puts the gesture image back at rest, since the update listener leaves it shifted up.
        guideView.guideImage.setTranslationY(0.0f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // Each one-second repeat raises the counter that dispatchTouchEvent checks before it lets
        // a tap hide the guide.
        guideView.mCount++;
    }
}
