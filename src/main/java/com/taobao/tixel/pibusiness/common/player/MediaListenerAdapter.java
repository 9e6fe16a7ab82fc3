/*
 * Gives every callback of the listener type c an empty body, so a subclass overrides only the
 * events it needs. TaobaoPlayerView forwards each event it receives to one such instance, and
 * MediaPlayCenterWrapper.setPlayerListener accepts it directly. Events a subclass does not
 * override are silently dropped.
 */
package com.taobao.tixel.pibusiness.common.player;

import com.taobao.mediaplay.MediaPlayScreenType;

/**
 * Empty default implementation of the media lifecycle listener.
 */

public class MediaListenerAdapter implements com.taobao.mediaplay.player.c {
    @Override
    public void onMediaComplete() {

    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c mp, int what, int extra) {

    }

    @Override
    public void onMediaInfo(tv.danmaku.ijk.media.player.c mp, long what, long extra, long percentage, Object obj) {

    }

    @Override
    public void onMediaPause(boolean fromUser) {

    }

    @Override
    public void onMediaPlay() {

    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c mp) {

    }

    @Override
    public void onMediaProgressChanged(int i, int i1, int i2) {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    @Override
    public void onMediaSeekTo(int i) {

    }

    @Override
    public void onMediaStart() {

    }
}
