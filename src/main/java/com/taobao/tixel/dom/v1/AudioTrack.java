/*
 * Audio track with a file path, mute flag, volume and an optional task for time editing.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

public interface AudioTrack extends Track {
    @Nullable
    BaseTask getTimeEdit();

    @Nullable
    String getPath();

    boolean isMute();

    float getVolume();

    void setTimeEdit(@Nullable BaseTask task);

    void setPath(String path);

    void setMute(boolean mute);

    void setVolume(float volume);
}
