package com.taobao.avplayer;

/**
 * Runnable whose only work is calling start on the controller's mediaPlayer when run.
 */
class PlayerRestartRunnable implements Runnable {
  final DWVideoViewController controller;

  PlayerRestartRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.mediaPlayer.start();
  }
}
