/*
 * Runnable that returns the player from a full-screen state to normal, acting only when the player
 * view is outside the normal container. It moves the view back into that container with centered
 * params and clears its translations. It sets both the saved and current screen states to NORMAL
 * and informs the video view and player adapter. It then unregisters the controller's back-key
 * listener unless mHookKeyBackToggleEvent is set, and clears the layer type and the animating
 * flag.
 */
package com.taobao.avplayer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class NormalScreenRunnable implements Runnable {
  final DWVideoViewController controller;

  NormalScreenRunnable(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    if (controller.playerView.getParent() != controller.normalContainer) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      controller.playerView.requestLayout();
      controller.playerView.setTranslationX(0);
      controller.playerView.setTranslationY(0);
      // A view with no ViewGroup parent is neither removed nor re-added, yet the state updates
      // below still run.
      if (controller.playerView.getParent() != null && controller.playerView.getParent() instanceof ViewGroup) {
        ((ViewGroup) controller.playerView.getParent()).removeView(controller.playerView);
        controller.normalContainer.addView(controller.playerView, params);
      }
      if (controller.videoView.getVideo().getVideoState() == 4) {
        controller.playerAdapter.updateProgress(controller.getDuration(), false);
      }
      controller.savedScreenState = DWVideoScreenType2.NORMAL;
      controller.videoView.changeScreenType(DWVideoScreenType.NORMAL);
      controller.screenState = DWVideoScreenType2.NORMAL;
      controller.playerAdapter.onVideoScreenChanged(DWVideoScreenType.NORMAL);

      if (controller.videoView != null && !controller.videoView.mHookKeyBackToggleEvent) {
        controller.videoView.unregisterKeyBackEventListener(controller);
      }
      controller.playerView.setLayerType(View.LAYER_TYPE_NONE, null);
      controller.animating = false;
    }
  }
}
