/*
 * Task run when a pre-publish video item attaches. It starts the item's video and plays it only if
 * the item is the host's current page, then puts the player's video view into the item's
 * container.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;

@kotlin.Metadata
final class PrePublishAttachRunnable implements Runnable {
    final PrePublishVideoItemView view;

    PrePublishAttachRunnable(PrePublishVideoItemView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        Log.d("PrePublishVideoItemView", "onViewAttach " + this.view.getBindPosition());
        // Clearing first stops video views added by earlier runs from piling up in the container.
        PrePublishVideoItemView.getVideoViewContainer(this.view).removeAllViews();
        PrePublishVideoItemView.startVideo(this.view);
        // Only the item at the host's current index starts playing; other items get a player on
        // which start is never called.
        if (PrePublishVideoItemView.getCallback(this.view).getCurrentIndex() == this.view.getBindPosition()) {
            VideoPlayerWrapper videoPlayer = PrePublishVideoItemView.getVideoPlayer(this.view);
            if (videoPlayer != null) {
                videoPlayer.start();
            }
        }
        VideoPlayerWrapper videoPlayer2 = PrePublishVideoItemView.getVideoPlayer(this.view);
        if (videoPlayer2 != null) {
            View videoView = videoPlayer2.getVideoView();
            if (videoView != null) {
                // The video view fills the width with wrapped height and is centred by gravity 17;
                // the cover is then set visible (0) next to it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 17;
                PrePublishVideoItemView.getVideoViewContainer(this.view).addView(videoView, layoutParams);
                PrePublishVideoItemView.getCoverImage(this.view).setVisibility(0);
            }
        }
    }
}
