/*
 * Forwards the end of an exit animation to the controller's onExitAnimationEnd. Cancellation is
 * handled the same way as a normal end.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class ExitAnimatorListener2 implements Animator.AnimatorListener {
    final DWVideoViewController controller;

    ExitAnimatorListener2(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationStart(Animator animator) {}

    public void onAnimationEnd(Animator animator) {
        controller.onExitAnimationEnd();
    }

    /**
     * Android's cancel() also delivers onAnimationEnd, so one cancelled animation calls
     * onExitAnimationEnd twice.
     */
    public void onAnimationCancel(Animator animator) {
        controller.onExitAnimationEnd();
    }

    public void onAnimationRepeat(Animator animator) {}
}
