/*
 * Animation listener that carries the reverseLandscape choice made when the animation was built.
 * On end or cancel it calls finishReverseLandscape with that choice, so the controller finishes on
 * the intended landscape side even if the animation is cut short.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class ScreenModeAnimatorListener implements Animator.AnimatorListener {
  final DWVideoViewController controller;
  final boolean reverseLandscape;

  ScreenModeAnimatorListener(final DWVideoViewController controller, final boolean reverseLandscape) {
    this.controller = controller;
    this.reverseLandscape = reverseLandscape;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    controller.finishReverseLandscape(reverseLandscape);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    controller.finishReverseLandscape(reverseLandscape);
  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
