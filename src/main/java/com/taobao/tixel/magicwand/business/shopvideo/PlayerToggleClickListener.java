/*
 * Toggles the wrapped player on each tap, pausing it while it reports playing and calling resume
 * in every other state, including before playback has begun.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper;

final class PlayerToggleClickListener implements View.OnClickListener {
    final VideoPlayerWrapper player;

    PlayerToggleClickListener(VideoPlayerWrapper videoPlayerWrapper) {
        this.player = videoPlayerWrapper;
    }

    @Override
    public final void onClick(View view) {
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.resume();
        }
    }
}
