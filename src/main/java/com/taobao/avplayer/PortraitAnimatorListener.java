package com.taobao.avplayer;

import android.animation.Animator;

/**
 * Sends the end of the portrait full-screen animation to the controller; a cancelled animation is
 * handled the same as one that finishes.
 */
class PortraitAnimatorListener implements Animator.AnimatorListener {
    final DWVideoViewController controller;

    PortraitAnimatorListener(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationStart(Animator animator) {}

    public void onAnimationEnd(Animator animator) {
        controller.onPortraitFullScreenAnimationEnd();
    }

    public void onAnimationCancel(Animator animator) {
        // Android's cancel() delivers onAnimationEnd afterward as well, so this handler can run
        // twice.
        controller.onPortraitFullScreenAnimationEnd();

    }

    public void onAnimationRepeat(Animator animator) {}
}
