package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * While the photo flies back on close, fades the page's black background (and the system bars)
 * from where the pull-down left it to nothing.
 */
class DismissProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final TNodePhotoView photoView;
    final float startAlpha;

    DismissProgressListener(TNodePhotoView photoView, float startAlpha) {
        this.photoView = photoView;
        this.startAlpha = startAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = startAlpha * (1 - animation.getAnimatedFraction());
        photoView.dismissProgress = progress;
        int color = Color.argb((int) (progress * 255), 0, 0, 0);
        View root = photoView.getRootTNodeView();
        if (root != null) {
            root.setBackgroundColor(color);
        }
        TNodePhotoView.setNavigationBarColor2((Activity) photoView.getContext(), color);
        TNodePhotoView.setStatusbar((Activity) photoView.getContext(), color, false);
    }
}
