package com.taobao.avplayer;

/**
 * Runnable that calls start on the controller's mediaPlayer as a task when run.
 */
class PlayerResumeRunnable implements Runnable {
  final DWVideoViewController controller;

  PlayerResumeRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.mediaPlayer.start();
  }
}
