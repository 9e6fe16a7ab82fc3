/*
 * Finishes preparation for the owning TaoLiveVideoView: sets the player state to 2, notifies the
 * prepared listeners, then applies a pending seek and starts playback if the target state is 3.
 */
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.c.g;

class PreparedListener implements g {
    final TaoLiveVideoView videoView;

    PreparedListener(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // tv.danmaku.ijk.media.player.c.g
    public void onPrepared(tv.danmaku.ijk.media.player.c mp) {
        if (this.videoView.logger != null) {
            this.videoView.logger.logInfo("AVSDK", "player onPrepared");
        }
        // Set before the listeners run, so a listener calling back into the view already sees
        // state 2.
        this.videoView.playerInfo.state = 2;
        if (this.videoView.mOnPreparedListener != null) {
            this.videoView.mOnPreparedListener.onPrepared(this.videoView.playerInfo.player);
        }
        if (this.videoView.mOnPreparedListeners != null) {
            for (g listener : this.videoView.mOnPreparedListeners) {
                if (listener != null) {
                    listener.onPrepared(this.videoView.playerInfo.player);
                }
            }
        }
        // The seek runs before start so playback begins at mSeekWhenPrepared; a value of 0 means
        // no pending seek.
        if (this.videoView.mSeekWhenPrepared != 0) {
            this.videoView.seekTo(this.videoView.mSeekWhenPrepared);
        }
        if (this.videoView.targetState == 3) {
            this.videoView.start();
        }
    }
}
