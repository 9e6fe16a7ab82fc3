/*
 * Animator listener that sets the time indicator GONE when its fade-out ends; start, cancel and
 * repeat do nothing, so a cancelled fade leaves the indicator visible.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.animation.Animator;
import android.view.View;

class HideIndicatorAnimatorListener implements Animator.AnimatorListener {

    final AlbumTabView albumView;

    HideIndicatorAnimatorListener(AlbumTabView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE is the state ScrollSyncListener checks before it plays the show animation again.
        albumView.timeIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
