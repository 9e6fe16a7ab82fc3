/*
 * Play/pause toggle: a click pauses through the view when the player manager reports playing and
 * starts playback otherwise. The manager is used without a check, so it must be set before a
 * click.
 */
package com.taobao.tixel.pibusiness.player;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class SimplePlayerPlayPauseClickListener implements View.OnClickListener {
    final SimplePlayerView view;

    SimplePlayerPlayPauseClickListener(SimplePlayerView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (SimplePlayerView.getVideoPlayerManager(this.view).isPlaying()) {
            SimplePlayerView.callPauseVideo(this.view);
        } else {
            SimplePlayerView.callPlayVideo(this.view);
        }
    }
}
