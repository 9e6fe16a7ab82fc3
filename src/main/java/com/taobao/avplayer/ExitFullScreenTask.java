/*
 * Runnable that returns the video to normal screen mode. If the container has been moved away from
 * mOriginalParent, it is moved back, centered and filling the parent. It also restores the
 * controller's saved translationX and translationY and clears mAnimating. In every case it then
 * sets the target, context and current screen types to NORMAL and notifies the lifecycle.
 */
package com.taobao.avplayer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class ExitFullScreenTask implements Runnable {
    final DWVideoViewController controller;

    ExitFullScreenTask(DWVideoViewController videoController) {
        controller = videoController;
    }

    public void run() {
        // Reparenting and translation restore are skipped when the container already sits in its
        // original parent; the screen-type reset below still runs.
        if (controller.mVideoContainer.getParent() != controller.mOriginalParent) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            controller.mVideoContainer.requestLayout();
            // The container is moved only when its current parent is a ViewGroup, because
            // removeView must be called on that parent before the container can be added
            // elsewhere.
            if (controller.mVideoContainer.getParent() != null &&
                    (controller.mVideoContainer.getParent() instanceof ViewGroup)) {
                ((ViewGroup) controller.mVideoContainer.getParent()).removeView(controller.mVideoContainer);
                controller.mOriginalParent.addView(controller.mVideoContainer, layoutParams);
            }

            // When the video state is 4, progress is pushed to the full duration.
            if (controller.mDWContext.getVideo().getVideoState() == 4) {
                controller.mVideoLifecycle.updateProgress(controller.getDuration(), false);
            }
            controller.mVideoContainer.setTranslationX(controller.translationX);
            controller.mVideoContainer.setTranslationY(controller.translationY);
            controller.mVideoContainer.requestLayout();
            // mAnimating is cleared only inside this branch.
            controller.mAnimating = false;
        }
        controller.mTargetScreenType = DWVideoScreenType2.NORMAL;
        controller.mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
        controller.mScreenType = DWVideoScreenType2.NORMAL;
        controller.mVideoLifecycle.onVideoScreenChanged(DWVideoScreenType.NORMAL);
        // Returns the container to having no off-screen layer.
        controller.mVideoContainer.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
