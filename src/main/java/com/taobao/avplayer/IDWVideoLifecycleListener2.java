package com.taobao.avplayer;

/**
 * Callbacks of a video's playback: start, play and pause, progress, seek, errors and infos, and
 * the change of screen type.
 */
public interface IDWVideoLifecycleListener2 {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause(boolean isComplete);

    void onVideoComplete();

    void onVideoClose();

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, long what, long extra, long fps, Object dropFrames);

    void onVideoPrepared(Object player);

    void onVideoProgressChanged(int currentPosition, int bufferPercent, int duration);

    void onVideoSeekTo(int position);

    void onVideoScreenChanged(DWVideoScreenType screenType);
}
