package com.taobao.avplayer;

/**
 * When run, starts the controller's mAnimator, which must already be set.
 */
class StartPlayerTask2 implements Runnable {
    final DWVideoViewController controller;

    StartPlayerTask2(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void run() {
        controller.mAnimator.start();
    }
}
