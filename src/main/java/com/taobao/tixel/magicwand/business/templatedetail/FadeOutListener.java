/*
 * Hides the detail view's cover image when its fade-out animation ends, so the faded cover becomes
 * GONE and stops taking layout space. Start and repeat events are ignored.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final TemplateDetailView detailView;

    FadeOutListener(TemplateDetailView detailView) {
        this.detailView = detailView;
    }

    public void onAnimationEnd(Animation a) {
        this.detailView.coverImage.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation a) {
    }

    public void onAnimationStart(Animation a) {
    }
}
