package com.taobao.tixel.dom.v1;

/**
 * A track holding other tracks; its volume and mute apply to the audio of its children.
 */
public interface TrackGroup extends Track {

    float getVolume();

    boolean isMute();

    void setVolume(float volume);

    void setMute(boolean mute);
}
