/*
 * Implements every method of com.taobao.mediaplay.player.c with an empty body, so a subclass can
 * override only the callbacks it needs and leave the rest as no-ops.
 */
package com.taobao.tixel.magicwand.common.player;

import com.taobao.mediaplay.MediaPlayScreenType;

/**
 * TaobaoPlayerView forwards each callback it receives to an instance of this type, and
 * PlayCenterController.setPlayerListener also accepts one directly.
 */
public class EmptyPlayerListener implements com.taobao.mediaplay.player.c {
    public EmptyPlayerListener() {
    }

    @Override
    public void onMediaComplete() {
    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c mediaPlayer, int what, int extra) {
    }

    @Override
    public void onMediaInfo(tv.danmaku.ijk.media.player.c mediaPlayer, long what, long extra, long extraValue, Object info) {
    }

    @Override
    public void onMediaPause(boolean paused) {
    }

    @Override
    public void onMediaPlay() {
    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c mediaPlayer) {
    }

    @Override
    public void onMediaProgressChanged(int progress, int bufferPercent, int total) {
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType screenType) {
    }

    @Override
    public void onMediaSeekTo(int position) {
    }

    @Override
    public void onMediaStart() {
    }
}
