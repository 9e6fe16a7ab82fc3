/*
 * Per-frame update for the animation that grows the player view toward full screen. Each frame
 * builds fresh layout params, interpolating from the video view's current size to the controller's
 * target size, and pins the margins to the controller's saved location. Past a threshold it makes
 * one-time window changes, each guarded by a flag on the controller.
 */
package com.taobao.avplayer;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenAnimatorUpdateListener
    implements ValueAnimator.AnimatorUpdateListener {
  final DWVideoViewController controller;

  FullScreenAnimatorUpdateListener(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // abs makes a negative animated value interpolate the same as its positive counterpart.
    float percentToTarget = Math.abs((Float) animation.getAnimatedValue());

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // The value runs on a 90 scale: with mWidth 400, targetWidth 1000 and a value of 45, width is
    // 400 + 600 * 45 / 90 = 700.
    params.width = (int) (controller.videoView.mWidth + (controller.targetWidth - controller.videoView.mWidth) * percentToTarget / 90);
    params.height = (int) (controller.videoView.mHeight + (controller.targetHeight - controller.videoView.mHeight) * percentToTarget / 90);
    params.topMargin = controller.location[1];
    params.leftMargin = controller.location[0];

    controller.playerView.setLayoutParams(params);

    // Once the animated value passes 20, switch the window to full screen (only once)
    if (percentToTarget > 20 && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && !controller.fullScreenFlagSet) {
      controller.videoView.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      controller.fullScreenFlagSet = true;
    }
    if (percentToTarget > 20 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !controller.cutoutModeSet) {
      WindowManager.LayoutParams attr = controller.videoView.getActivity().getWindow().getAttributes();
      attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      controller.videoView.getActivity().getWindow().setAttributes(attr);
      controller.cutoutModeSet = true;
    }
  }
}
