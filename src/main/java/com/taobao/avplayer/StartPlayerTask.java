package com.taobao.avplayer;

/**
 * Starts the controller's mAnimator when run; mAnimator must be assigned before this runs.
 */
class StartPlayerTask implements Runnable {
    final DWVideoViewController controller;

    StartPlayerTask(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void run() {
        controller.mAnimator.start();
    }
}
