/*
 * Runnable that ends a change into portrait full screen. It relayouts the player view, stores
 * PORTRAIT_FULL_SCREEN, notifies the video view and player adapter, drops the layer type, and
 * clears animating.
 */
package com.taobao.avplayer;

import android.view.View;

class PortraitFullScreenRunnable implements Runnable {
  final DWVideoViewController controller;

  PortraitFullScreenRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.playerView.requestLayout();
    controller.screenState = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
    controller.videoView.changeScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
    controller.playerAdapter.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
    controller.playerView.setLayerType(View.LAYER_TYPE_NONE, null);
    controller.animating = false;
  }
}
