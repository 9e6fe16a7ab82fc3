/*
 * Finishes the cover fade-out: when the animation ends it sets the preview view's cover to GONE,
 * so the faded cover no longer takes part in layout or drawing.
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import android.view.View;
import android.view.animation.Animation;

class LivePreviewAnimationEndListener implements Animation.AnimationListener{

    final LivePreviewView view;

    LivePreviewAnimationEndListener(LivePreviewView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.coverView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
