/*
 * Once the cover's fade-out animation ends, sets the container's cover image to GONE so it stops
 * taking layout space. The repeat and start callbacks do nothing.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.view.View;
import android.view.animation.Animation;

class CoverFadeListener implements Animation.AnimationListener {
    final PlayerContainerView container;

    CoverFadeListener(PlayerContainerView container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.mCoverIv.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
