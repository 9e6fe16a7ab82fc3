/*
 * Runnable that finishes a landscape orientation change. It picks the resulting screen type from
 * the transition, then removes the container's layer and clears mAnimating.
 */
package com.taobao.avplayer;

import android.view.View;

class OrientationScreenTask implements Runnable {
    final DWVideoViewController controller;
    final DWVideoViewController.FullOritation orientation;

    OrientationScreenTask(DWVideoViewController videoController, DWVideoViewController.FullOritation fullOrientation) {
        controller = videoController;
        orientation = fullOrientation;
    }

    public void run() {
        controller.mVideoContainer.requestLayout();
        // Only these two transitions end at 90 degrees; any other value, null included, is
        // recorded as 270.
        if (orientation == DWVideoViewController.FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90
                || orientation == DWVideoViewController.FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
            controller.mScreenType = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
        } else {
            controller.mScreenType = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
        }
        controller.mVideoContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        controller.mAnimating = false;
    }
}
