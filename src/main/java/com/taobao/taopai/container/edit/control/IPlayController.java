package com.taobao.taopai.container.edit.control;

/**
 * Playback control of the video edit page.
 */
public interface IPlayController {

    void start();

    void pause();

    void seekToTime(int ms);

    void setLoop(boolean loop);

    void setRate(float rate);

    int getDurationMs();

    int getCurrentMs();

    /** "state_player_play", "state_player_pause"... */
    String getState();
}
