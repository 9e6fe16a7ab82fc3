/*
 * Each run raises fadeStep and sets the volume to mVolume times (0.2 per step plus 0.2), so step 4
 * gives full mVolume. It reposts the controller's fadeRunnable after 500 ms until the step reaches
 * 4.
 */
package com.taobao.avplayer;

class VolumeFadeInRunnable implements Runnable {
  final DWVideoViewController controller;

  VolumeFadeInRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.fadeStep++;
    controller.playerAdapter.setVolume(controller.mVolume * (controller.fadeStep * 0.2f + 0.2f));
    if (controller.fadeStep < 4) {
      controller.mHandler.postDelayed(controller.fadeRunnable, 500);
    }
  }
}
