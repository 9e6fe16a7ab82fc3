// Stand-in for the taopai SDK's recorder clip: one recorded video file, its length and its speed.
package com.taobao.taopai.clip;

import java.io.Serializable;

public class TPVideoBean implements Serializable {
    public String videoFile;
    /** Length of the file in milliseconds. */
    public long videoTimes;
    /** Playback speed of the clip on the timeline (2 plays it twice as fast). */
    public float timeScale = 1f;

    public long getDurationMicros() {
        return videoTimes * 1000;
    }

    /** Seconds the clip takes on the timeline at its speed. */
    public float getTimelineDuration() {
        return videoTimes / 1000f / (timeScale > 0 ? timeScale : 1f);
    }
}
