package com.taobao.avplayer;

/**
 * The video a {@link DWContext} plays, as its overlays and controls reach it. States:
 * 0 idle, 1 playing, 2 paused, 3 error, 4 completed.
 */
public interface IDWVideo {
    int getVideoState();

    /** The player's own state, which also tells a failed start (3) from a playback error. */
    int getVideoState2();

    void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener);

    void unregisterIVideoLifecycleListener(IDWVideoLifecycleListener2 listener);

    void startVideo();

    void playVideo();

    void pauseVideo();

    void closeVideo();

    void retryVideo();

    int getCurrentPosition();

    int getSurfaceWidth();

    int getSurfaceHeight();

    /** Switches between the normal and the full screen. */
    void toggleScreen();

    void mute(boolean mute);

    void showOrHideDebugInfoView();
}
