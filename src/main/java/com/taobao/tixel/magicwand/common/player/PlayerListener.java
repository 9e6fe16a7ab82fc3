/*
 * A do-nothing IMediaPlayLifecycleListener: every callback body is empty, so a subclass overrides
 * only the events it needs and can be passed to VideoPlayerManager.setPlayerListener.
 */
package com.taobao.tixel.magicwand.common.player;

import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerListener implements IMediaPlayLifecycleListener {
    /**
     * Errors are ignored here too, so a subclass that leaves this method alone gets no signal when
     * playback fails.
     */
    @Override
    public void onMediaError(IMediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onMediaSeekTo(int position) {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType playScreenType) {

    }

    @Override
    public void onMediaPlay() {

    }

    @Override
    public void onMediaInfo(IMediaPlayer mp, long arg1, long arg2, long arg3, Object extra) {

    }

    @Override
    public void onMediaComplete() {

    }

    @Override
    public void onMediaPause(boolean trigger) {

    }

    @Override
    public void onMediaPrepared(IMediaPlayer mp) {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaProgressChanged(int currentpostion, int duration, int playPercent) {

    }
}
