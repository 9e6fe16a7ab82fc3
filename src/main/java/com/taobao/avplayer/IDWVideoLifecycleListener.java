package com.taobao.avplayer;

/**
 * Callbacks of a video player's life: start, progress, pause and play, errors and screen mode.
 */
public interface IDWVideoLifecycleListener {
    void onVideoStart();

    void onVideoComplete();

    void onVideoClose();

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoPause(boolean byClick);

    void onVideoPlay();

    void onVideoProgressChanged(int currentPosition, int bufferPercent, int duration);

    void onVideoSeekTo(int position);

    void onVideoPrepared(Object player);
}
