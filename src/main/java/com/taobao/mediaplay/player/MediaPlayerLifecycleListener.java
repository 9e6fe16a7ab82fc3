/*
 * Is told each playback step of a play center, with the player passed for the steps that concern
 * it.
 */
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

/** Told about the playback of a play center. */
public interface MediaPlayerLifecycleListener {
    void onMediaStart();

    void onMediaPrepared(tv.danmaku.ijk.media.player.c mediaPlayer);

    void onMediaPlay();

    void onMediaPause(boolean byUser);

    void onMediaSeekTo(int position);

    /**
     * Buffer percent comes second and duration third, unlike the progress call of the other
     * listener interface.
     */
    void onMediaProgressChanged(int currentPosition, int bufferPercent, int duration);

    void onMediaInfo(tv.danmaku.ijk.media.player.c mediaPlayer, long what, long extra, long ext, Object obj);

    void onMediaError(tv.danmaku.ijk.media.player.c mediaPlayer, int what, int extra);

    void onMediaComplete();

    void onMediaScreenChanged(MediaPlayScreenType screenType);
}
