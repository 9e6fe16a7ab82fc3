/*
 * Runnable that ends a rotation into landscape full screen for a player view that is already in
 * place. It relayouts, reports landscape full screen to the video view and player adapter, and
 * stores 270 when reverseLandscape is true and 90 otherwise. It registers the controller for
 * back-key events unless mHookKeyBackToggleEvent is set, and clears animating.
 */
package com.taobao.avplayer;

import android.view.View;

class LandscapeFullScreenRunnable implements Runnable {
  final DWVideoViewController controller;
  final boolean reverseLandscape;

  LandscapeFullScreenRunnable(final DWVideoViewController controller, final boolean reverseLandscape) {
    this.controller = controller;
    this.reverseLandscape = reverseLandscape;
  }

  @Override
  public void run() {
    controller.playerView.requestLayout();

    controller.videoView.changeScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
    if (reverseLandscape) {
      controller.screenState = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
    } else {
      controller.screenState = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
    }
    controller.playerAdapter.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);

    if (controller.videoView != null && !controller.videoView.mHookKeyBackToggleEvent) {
      controller.videoView.registerKeyBackEventListener(controller);
    }
    controller.playerView.setLayerType(View.LAYER_TYPE_NONE, null);
    controller.animating = false;
  }
}
