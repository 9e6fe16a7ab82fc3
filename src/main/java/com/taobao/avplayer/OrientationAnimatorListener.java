/*
 * Passes the end of an orientation animation to the controller, together with the transition it
 * was created for. Cancellation is treated as a normal end.
 */
package com.taobao.avplayer;

import android.animation.Animator;

class OrientationAnimatorListener implements Animator.AnimatorListener {
    final DWVideoViewController controller;
    final DWVideoViewController.FullOritation orientation;

    OrientationAnimatorListener(DWVideoViewController videoController, DWVideoViewController.FullOritation fullOrientation) {
        controller = videoController;
        orientation = fullOrientation;
    }

    public void onAnimationStart(Animator animator) {}

    public void onAnimationEnd(Animator animator) {
        controller.onOrientationAnimationEnd(orientation);
    }

    /**
     * Because cancel() is followed by onAnimationEnd, a cancelled animation calls
     * onOrientationAnimationEnd twice with the same orientation.
     */
    public void onAnimationCancel(Animator animator) {
        controller.onOrientationAnimationEnd(orientation);
    }

    public void onAnimationRepeat(Animator animator) {}
}
