/*
 * Toggles a shop video between paused and playing on each click of the view it is set on.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;

final class ShopVideoPlayToggleListener implements View.OnClickListener {
    final VideoPlayerWrapper player;

    ShopVideoPlayToggleListener(VideoPlayerWrapper videoPlayerWrapper) {
        this.player = videoPlayerWrapper;
    }

    @Override
    public final void onClick(View view) {
        // State is read from the player on every click; the paused branch calls resume, not start,
        // so playback continues from where it stopped.
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.resume();
        }
    }
}
