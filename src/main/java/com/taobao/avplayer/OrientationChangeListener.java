/*
 * Reacts to device rotation reports by deciding how the player's screen mode should follow. It
 * stores the new orientation on the controller, then stops if orientation handling is disabled.
 * Two skip flags on the controller suppress one automatic change and are cleared once the device
 * reaches the orientation that matches the current screen type. The first matching branch then
 * exits landscape full screen on portrait, enters landscape from normal, swaps landscape sides, or
 * rotates a portrait full-screen player to landscape.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.DWScreenOrientationListenerImp;
import com.taobao.avplayer.utils.DisplayUtils;

class OrientationChangeListener implements DWScreenOrientationListenerImp.OrientationCustomListener {
  final DWVideoViewController controller;

  OrientationChangeListener(final DWVideoViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onOrientationChanged(DWScreenOrientationListenerImp.Orientation newOrientation) {
    // The orientation is stored before the enabled check, so the controller keeps the latest value
    // even while rotation handling is off.
    controller.orientation = newOrientation;

    if (!controller.isOrientationEnabled()) {
      // Orientation is disabled
      return;
    }

    // Reaching the orientation that already matches the screen type clears the matching skip flag,
    // so the next opposite rotation is acted on again.
    if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
        || newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270) {
      if (controller.videoView.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
        if (controller.skipLandscapeOrientation) {
          controller.skipLandscapeOrientation = false;
        }
      }
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT) {
      if (controller.videoView.screenType() == DWVideoScreenType.NORMAL) {
        if (controller.skipNormalOrientation) {
          controller.skipNormalOrientation = false;
        }
      }
    }

    if (newOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT
        && controller.videoView.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN
        && !controller.skipLandscapeOrientation) {
      // A player that entered landscape from portrait full screen animates back to portrait full
      // screen, with the transition chosen by the current landscape side; any other player leaves
      // through toggleScreen.
      if (controller.savedScreenState == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
        controller.animateOritation(controller.screenState == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90
            ? DWVideoViewController.FullOritation.LANDSCAPE_FULL90_TO_PORTRAIT_FULL
            : DWVideoViewController.FullOritation.LANDSCAPE_FULL270_TO_PORTRAIT_FULL);
      } else {
        controller.toggleScreen();
      }
      controller.skipLandscapeOrientation = false;
      controller.skipNormalOrientation = false;
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
        && controller.videoView.screenType() == DWVideoScreenType.NORMAL
        && !controller.skipNormalOrientation) {
      // The second argument selects the side, false here for 90 and true below for 270. The screen
      // info is then read from the video view's own window when it has one, and from the
      // activity's window otherwise.
      controller.updateScreenMode(false, false);
      controller.windowInfo = DisplayUtils.getScreenInfo(controller.videoView.isActivityToggleForLandscape() ?
          (controller.videoView.getWindow() != null ? controller.videoView.getWindow() : controller.videoView.getActivity().getWindow()) :
          (controller.videoView.getWindow() != null ? controller.videoView.getWindow() : controller.videoView.getActivity().getWindow())
      );
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
        && controller.videoView.screenType() == DWVideoScreenType.NORMAL
        && !controller.skipNormalOrientation) {
      controller.updateScreenMode(false, true);
      controller.windowInfo = DisplayUtils.getScreenInfo(controller.videoView.isActivityToggleForLandscape() ?
          (controller.videoView.getWindow() != null ? controller.videoView.getWindow() : controller.videoView.getActivity().getWindow()) :
          (controller.videoView.getWindow() != null ? controller.videoView.getWindow() : controller.videoView.getActivity().getWindow())
      );
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
        && controller.screenState == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90) {
      // These two branches test only screenState, so a landscape full-screen player turned
      // directly to the other side is passed to switchLandscapeOritation.
      controller.switchLandscapeOritation(DWVideoViewController.FullOritation.LANDSCAPE_FULL90_TO_LANDSCAPE_FULL270);
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
        && controller.screenState == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270) {
      controller.switchLandscapeOritation(DWVideoViewController.FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90);
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
        && controller.screenState == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
      // Both outcomes end the method; the flag check only decides whether a set
      // skipLandscapeOrientation is cleared on the way out.
      controller.startOritation(DWVideoViewController.FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90);
      if (!controller.skipLandscapeOrientation) {
        return;
      } else {
        controller.skipLandscapeOrientation = false;
      }
    } else if (newOrientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
        && controller.screenState == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
      controller.startOritation(DWVideoViewController.FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL270);
      if (!controller.skipLandscapeOrientation) {
        return;
      } else {
        controller.skipLandscapeOrientation = false;
      }
    }
  }
}
