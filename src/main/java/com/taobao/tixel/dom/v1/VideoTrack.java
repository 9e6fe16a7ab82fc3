/*
 * Declares a timeline video clip's media path, an optional original path, content size, fit mode,
 * and its own volume and mute.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

/**
 * A video clip placed on the timeline.
 */
public interface VideoTrack extends Track {

    int getContentHeight();

    int getContentWidth();

    int getObjectFit();

    @Nullable
    String getOriginalPath();

    String getPath();

    float getVolume();

    boolean isMute();

    void setMute(boolean mute);

    void setOriginalPath(@Nullable String originalPath);

    void setPath(String path);

    void setVolume(float volume);
}
