package com.taobao.taopai.business.util;

import android.os.SystemClock;

import com.taobao.taopai.tracking.Trackers;

/**
 * Collects how long a mission's pages are in the foreground and the size of the video it works
 * on; each stop sends the time since the last start.
 */
public class StatisticsCollector {
    private final String missionId;
    private long startTime = -1;
    private int width;
    private int height;
    private int degree;

    public StatisticsCollector(String missionId) {
        this.missionId = missionId;
    }

    public void setVideoSize(int width, int height, int degree) {
        this.width = width;
        this.height = height;
        this.degree = degree;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        Trackers.sendEvent("session_statistics", "mission_id=" + missionId, "time=" + elapsed,
                "video_size=" + width + "x" + height, "degree=" + degree);
    }
}
