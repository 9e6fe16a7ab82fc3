/*
 * Reports the end of the exit-full-screen animation to the controller. Both a normal end and a
 * cancellation call onExitFullScreenAnimationEnd.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class ExitFullScreenAnimatorListener implements Animator.AnimatorListener {
    final DWVideoViewController controller;

    ExitFullScreenAnimatorListener(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void onAnimationStart(Animator animator) {}

    public void onAnimationEnd(Animator animator) {
        controller.onExitFullScreenAnimationEnd();
    }

    /**
     * After onAnimationCancel, Android's cancel() also fires onAnimationEnd, so the controller's
     * handler must tolerate two calls.
     */
    public void onAnimationCancel(Animator animator) {
        controller.onExitFullScreenAnimationEnd();
    }

    public void onAnimationRepeat(Animator animator) {}
}
