/*
 * Animation listener that calls the controller's onExitFinished on both a normal end and a cancel,
 * so the controller's exit cleanup runs either way.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class ExitAnimatorListener implements Animator.AnimatorListener {
  final DWVideoViewController controller;

  ExitAnimatorListener(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    controller.onExitFinished();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    controller.onExitFinished();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
