package com.taobao.avplayer;

import android.view.View;

/**
 * Runnable that completes the switch to portrait full screen. It records PORTRAIT_FULL_SCREEN in
 * the context and in both controller screen-type fields, and notifies the lifecycle. It also
 * registers the controller for back-key events and resets the layer and animating state.
 */
class PortraitFullScreenTask implements Runnable {
    final DWVideoViewController controller;

    PortraitFullScreenTask(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void run() {
        controller.mVideoContainer.requestLayout();
        controller.mDWContext.setVideoScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
        controller.mVideoLifecycle.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
        controller.mScreenType = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
        controller.mTargetScreenType = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
        if (controller.mDWContext != null &&
                !controller.mDWContext.mHookKeyBackToggleEvent) {
            controller.mDWContext.registerKeyBackEventListener(controller);
        }

        controller.mVideoContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        controller.mAnimating = false;
    }
}
