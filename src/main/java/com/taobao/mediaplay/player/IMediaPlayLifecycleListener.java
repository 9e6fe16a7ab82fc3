package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Told about the playback of a play center, with the player under its full type. */
public interface IMediaPlayLifecycleListener {
    void onMediaStart();

    void onMediaPrepared(IMediaPlayer mp);

    void onMediaPlay();

    void onMediaPause(boolean byUser);

    void onMediaSeekTo(int position);

    void onMediaProgressChanged(int currentPosition, int duration, int playPercent);

    void onMediaInfo(IMediaPlayer mp, long what, long extra, long ext, Object obj);

    void onMediaError(IMediaPlayer mp, int what, int extra);

    void onMediaComplete();

    void onMediaScreenChanged(MediaPlayScreenType screenType);
}
