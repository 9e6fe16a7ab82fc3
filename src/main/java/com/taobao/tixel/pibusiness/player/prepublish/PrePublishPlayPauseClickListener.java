/*
 * Play/pause toggle for a pre-publish item: it pauses through the item view when the player is
 * playing and plays otherwise. If the item has no player yet, a click does nothing.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import android.view.View;

import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;

@kotlin.Metadata
final class PrePublishPlayPauseClickListener implements View.OnClickListener {
    final PrePublishVideoItemView view;

    PrePublishPlayPauseClickListener(PrePublishVideoItemView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        VideoPlayerWrapper videoPlayer = PrePublishVideoItemView.getVideoPlayer(this.view);
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                this.view.pauseVideo();
            } else {
                this.view.playVideo();
            }
        }
    }
}
