/*
 * Holds a host and a player value from construction, so that run, on whichever thread executes it,
 * passes that player to dispatchPlayer.
 */
package com.taobao.mediaplay.player;

class PlayerDispatchTask implements Runnable {
    final tv.danmaku.ijk.media.player.a player;
    final MediaPlayerHost host;

    PlayerDispatchTask(MediaPlayerHost host, tv.danmaku.ijk.media.player.a player) {
        this.host = host;
        this.player = player;
    }

    @Override
    public void run() {
        this.host.dispatchPlayer(this.player);
    }
}
