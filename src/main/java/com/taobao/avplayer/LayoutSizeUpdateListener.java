package com.taobao.avplayer;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Interpolates the video container's size between the context's size and the controller's target
 * size at each animation frame. The signed animated value is used, and new params with no gravity
 * are set each time.
 */
class LayoutSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DWVideoViewController controller;

    LayoutSizeUpdateListener(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float f = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        FrameLayout.LayoutParams paramsTemp = new FrameLayout.LayoutParams(-2, -2);
        // Example: mWidth 400, mTargetWidth 1000; value 90 gives 1000 and value 0 gives 400.
        // Fractions are truncated by the int cast.
        paramsTemp.width = (int) (controller.mDWContext.mWidth + (controller.mTargetWidth - controller.mDWContext.mWidth) * f / 90f);
        paramsTemp.height = (int) (controller.mDWContext.mHeight + (controller.mTargetHeight - controller.mDWContext.mHeight) * f / 90f);
        controller.mVideoContainer.setLayoutParams(paramsTemp);
    }
}
