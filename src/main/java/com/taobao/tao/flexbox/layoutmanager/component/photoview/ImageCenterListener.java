/*
 * Moves a bitmap drawable vertically on each frame of an integer animation by resetting the offset
 * on its holder and redrawing it.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;

class ImageCenterListener implements ValueAnimator.AnimatorUpdateListener {

    final PinchImageView imageView;
    final PinchImageView.OffsetDrawable drawableHolder;
    final BitmapDrawable drawable;

    ImageCenterListener(PinchImageView imageView, PinchImageView.OffsetDrawable drawableHolder, BitmapDrawable drawable) {
        this.imageView = imageView;
        this.drawableHolder = drawableHolder;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integers, or this cast fails. For example, an intrinsic height
        // of 800 and an animated value of 200 give y = (800 - 200) / 2 = 300, with integer
        // division rounding down.
        final int offsetY = (Integer) valueAnimator.getAnimatedValue();
        final int x = 0;
        final int y = (drawable.getIntrinsicHeight() - offsetY) / 2;
        drawableHolder.setOffset(x, y);
        drawableHolder.invalidateSelf();
    }
}
