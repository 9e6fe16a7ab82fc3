/*
 * Per-frame update that resizes the player view from a fixed start size toward the controller's
 * target size. It edits the view's existing layout params in place and then requests a layout. The
 * value is scaled against 90, so a value of 0 keeps the start size and 90 reaches the target.
 */
package com.taobao.avplayer;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class LayoutSizeAnimatorUpdateListener
    implements ValueAnimator.AnimatorUpdateListener {
  final DWVideoViewController controller;
  final int startWidth;
  final int startHeight;

  LayoutSizeAnimatorUpdateListener(final DWVideoViewController controller, final int startWidth, final int startHeight) {
    this.controller = controller;
    this.startWidth = startWidth;
    this.startHeight = startHeight;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float percentToTarget = Math.abs((Float) animation.getAnimatedValue());

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.playerView.getLayoutParams();
    params.width = (int) (startWidth + (controller.targetWidth - startWidth) * percentToTarget / 90);
    params.height = (int) (startHeight + (controller.targetHeight - startHeight) * percentToTarget / 90);

    controller.playerView.requestLayout();
  }
}
