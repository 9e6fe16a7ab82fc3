/*
 * Runnable that finishes switching the player into landscape full screen through the window's
 * cutout setting. It adjusts window flags for the running API level and reparents the player view
 * so it fills the full-screen container. It updates the screen type on the video view and player
 * adapter, records the 90 or 270 landscape state, and registers the controller for back-key events
 * unless mHookKeyBackToggleEvent is set. It ends by dropping the hardware layer and clearing
 * animating.
 */
package com.taobao.avplayer;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

class LandscapeCutoutFullScreenRunnable implements Runnable {
  final DWVideoViewController controller;
  final boolean reverseLandscape;

  LandscapeCutoutFullScreenRunnable(final DWVideoViewController controller, final boolean reverseLandscape) {
    this.controller = controller;
    this.reverseLandscape = reverseLandscape;
  }

  @Override
  public void run() {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
      controller.videoView.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attr = controller.videoView.getActivity().getWindow().getAttributes();
      attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      controller.videoView.getActivity().getWindow().setAttributes(attr);
    }

    // The hardware layer is held only while the reparenting and relayout run, and is set back to
    // none near the end.
    controller.playerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // Move the player view from the normal container into the full-screen container
    if (controller.playerView.getParent() == controller.normalContainer) {
      controller.normalContainer.removeView(controller.playerView);
      // The params are reused from the old container, so this cast relies on the view having been
      // laid out with FrameLayout params.
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.playerView.getLayoutParams();
      params.gravity = Gravity.CENTER;
      params.width = FrameLayout.LayoutParams.MATCH_PARENT;
      params.height = FrameLayout.LayoutParams.MATCH_PARENT;
      controller.fullScreenContainer.addView(controller.playerView, params);
      controller.playerView.requestLayout();
      // Video state 4 triggers a progress update with the controller's duration; every other state
      // skips it.
      if (controller.videoView.getVideo().getVideoState() == 4) {
        controller.playerAdapter.updateProgress(controller.getDuration(), false);
      }
    }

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
