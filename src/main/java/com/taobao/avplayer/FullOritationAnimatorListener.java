/*
 * Animation listener bound to one FullOritation transition. When the rotation animation ends or is
 * cancelled, it passes that transition to the controller's finishOritation, so a cancelled
 * animation still completes the state change.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class FullOritationAnimatorListener implements Animator.AnimatorListener {
  final DWVideoViewController controller;
  final DWVideoViewController.FullOritation fullOritation;

  FullOritationAnimatorListener(final DWVideoViewController controller, final DWVideoViewController.FullOritation fullOritation) {
    this.controller = controller;
    this.fullOritation = fullOritation;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    controller.finishOritation(fullOritation);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    controller.finishOritation(fullOritation);
  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
