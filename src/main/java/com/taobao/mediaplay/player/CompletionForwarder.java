/*
 * Relays every d callback to the host's onPlayerEvent and drops the player argument it receives.
 */
package com.taobao.mediaplay.player;

class CompletionForwarder implements tv.danmaku.ijk.media.player.c.h {
    final MediaPlayerHost host;

    CompletionForwarder(MediaPlayerHost host) {
        this.host = host;
    }

    @Override
    public void d(tv.danmaku.ijk.media.player.c player) {
        this.host.onPlayerEvent();
    }
}
