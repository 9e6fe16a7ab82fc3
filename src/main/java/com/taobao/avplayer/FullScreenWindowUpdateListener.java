package com.taobao.avplayer;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Animation update listener for going full screen. It adjusts the container's existing layout
 * params toward the target size. Past 20 units of the animated value, it makes one-time window
 * changes on specific Android versions.
 */
class FullScreenWindowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DWVideoViewController controller;

    FullScreenWindowUpdateListener(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float f = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // The cast requires the container's current params to be FrameLayout params. Editing them
        // in place keeps the other fields, so requestLayout is needed to apply the change.
        FrameLayout.LayoutParams paramsTemp = (FrameLayout.LayoutParams) controller.mVideoContainer.getLayoutParams();
        // No absolute value is taken here, so a negative value moves the size away from the
        // target. Example: mWidth 400, target 1000, value -45 gives 100.
        paramsTemp.width = (int) (controller.mDWContext.mWidth + (controller.mTargetWidth - controller.mDWContext.mWidth) * f / 90f);
        paramsTemp.height = (int) (controller.mDWContext.mHeight + (controller.mTargetHeight - controller.mDWContext.mHeight) * f / 90f);
        controller.mVideoContainer.requestLayout();
        // The flag makes the window flag change run only once, on the first frame past 20 on API
        // 18, until the controller resets it.
        if (f > 20f && Build.VERSION.SDK_INT == 18
                && controller.mFullScreenFlagsSet == false) {
            controller.mDWContext.getActivity().getWindow().setFlags(1024, 1024);
            controller.mFullScreenFlagsSet = true;
        }
        // On API 28 and later, the window is allowed to draw into the short-edge display cutout,
        // and this is applied once.
        if (f > 20f && Build.VERSION.SDK_INT >= 28
                && controller.mCutoutModeSet == false) {
            final WindowManager.LayoutParams params2 = controller.mDWContext.getActivity().getWindow().getAttributes();
            params2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            controller.mDWContext.getActivity().getWindow().setAttributes(params2);
            controller.mCutoutModeSet = true;
        }
    }
}
