/*
 * Wraps the teardown of one player object as a Runnable: run stops it and then releases it, in
 * that order, leaving the caller to choose where it executes.
 */
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.a;

class ReleasePlayerTask implements Runnable {
    final TaoLiveVideoView videoView;
    final a player;

    ReleasePlayerTask(TaoLiveVideoView videoView2, a player2) {
        this.videoView = videoView2;
        this.player = player2;
    }

    @Override
    public void run() {
        this.player.stop();
        this.player.release();
    }
}
