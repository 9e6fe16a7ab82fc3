package com.taobao.tixel.pimarvel.callback;

import com.taobao.tixel.pimarvel.model.base.BaseClip;

/**
 * Playback control for the editor; seek positions are given in microseconds.
 */
public interface PlayerControl {

    /***
     *
     * @return the duration of this player
     */
    long getDuration();

    /***
     *
     * @return true if the player is playing
     */
    boolean isPlaying();

    long getStartTime();

    long getEndTime();

    /***
     * Pause the play
     */
    void pause();

    /**
     * Seek to the given pointing time,
     * @param timeInMicroSeconds  the time of the target position
     */
    void seekTo(long timeInMicroSeconds);

    /**
     * Returns the position of the given clip within this player's clips.
     */
    int indexOfClip(BaseClip clip);
}
