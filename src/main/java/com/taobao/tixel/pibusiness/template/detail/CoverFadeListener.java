/*
 * Hides the cover image when its fade-out animation ends. Setting it GONE, rather than leaving it
 * at zero alpha, removes it from layout. Start and repeat events are ignored.
 */
package com.taobao.tixel.pibusiness.template.detail;

import android.view.View;
import android.view.animation.Animation;

class CoverFadeListener implements Animation.AnimationListener {
    final TemplateDetailView view;

    CoverFadeListener(TemplateDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.coverImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
