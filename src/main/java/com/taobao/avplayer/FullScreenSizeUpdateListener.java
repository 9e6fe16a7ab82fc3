/*
 * Resizes the video container on each animation frame. The absolute animated value is read as a
 * fraction of 90 and used to interpolate between the context's size and the controller's target
 * size. Each frame installs fresh, centered layout params.
 */
package com.taobao.avplayer;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.widget.FrameLayout;

class FullScreenSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DWVideoViewController controller;

    FullScreenSizeUpdateListener(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float f = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Taking the absolute value makes a negative sweep, such as 0 to -90, grow the container
        // the same way as 0 to 90.
        f = Math.abs(f);
        FrameLayout.LayoutParams paramsTemp = new FrameLayout.LayoutParams(-2, -2);
        // Example: mWidth 400, mTargetWidth 1000, animated value -45 gives 400 + 600 × 45 / 90 =
        // 700.
        paramsTemp.width = (int) (controller.mDWContext.mWidth + (controller.mTargetWidth - controller.mDWContext.mWidth) * f / 90f);
        paramsTemp.height = (int) (controller.mDWContext.mHeight + (controller.mTargetHeight - controller.mDWContext.mHeight) * f / 90f);
        paramsTemp.gravity = Gravity.CENTER;
        controller.mVideoContainer.setLayoutParams(paramsTemp);
    }
}
