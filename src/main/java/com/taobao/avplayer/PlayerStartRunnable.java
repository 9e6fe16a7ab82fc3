package com.taobao.avplayer;

/**
 * Runnable that starts the controller's mediaPlayer; run holds no other logic at all.
 */
class PlayerStartRunnable implements Runnable {
  final DWVideoViewController controller;

  PlayerStartRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.mediaPlayer.start();
  }
}
