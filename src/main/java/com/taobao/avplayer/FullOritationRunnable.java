/*
 * Runnable that completes a full-screen rotation into landscape. It relayouts the player view,
 * records which landscape side was reached, and tells the video view and player adapter that the
 * screen is landscape full screen. It then drops the view's layer type and clears the controller's
 * animating flag.
 */
package com.taobao.avplayer;

import android.view.View;

class FullOritationRunnable implements Runnable {
  final DWVideoViewController controller;
  final DWVideoViewController.FullOritation fullOritation;

  FullOritationRunnable(final DWVideoViewController controller, final DWVideoViewController.FullOritation fullOritation) {
    this.controller = controller;
    this.fullOritation = fullOritation;
  }

  @Override
  public void run() {
    controller.playerView.requestLayout();
    // Only the two transitions that end at 90 select the 90 state; every other transition value
    // falls through to 270.
    if (fullOritation == DWVideoViewController.FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90
        || fullOritation == DWVideoViewController.FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
      controller.screenState = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
    } else {
      controller.screenState = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
    }
    controller.videoView.changeScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
    controller.playerAdapter.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
    controller.playerView.setLayerType(View.LAYER_TYPE_NONE, null);
    controller.animating = false;
  }
}
