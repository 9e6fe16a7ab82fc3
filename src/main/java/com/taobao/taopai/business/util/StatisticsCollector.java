/*
 * Accumulates the count and total duration of rendered frames and face detections, measured by
 * pairing each begin callback with its end callback. start resets the counters and marks the
 * session as running. stop sends a single "session_statistics" tracking event with the totals and
 * the last video size set, then marks the session as stopped. The callbacks keep counting whether
 * or not a session is running, but start discards whatever came before it.
 */
package com.taobao.taopai.business.util;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.detect.ConfiguredDetector;

/**
 * The end of a session's statistics chain: it counts the frames rendered and the faces detected
 * while the session's pages are in the foreground, with their time, and sends them with the video
 * size on each stop.
 */
public class StatisticsCollector implements CompositorStatistics, ConfiguredDetector.DetectListener {
    private final String missionId;
    /**
     * A value of -1 means no session is running; stop uses it to decide whether to send.
     */
    private long startTime = -1;
    private int width;
    private int height;
    private int degree;
    private int frameCount;
    /**
     * Summed in nanoseconds and converted to whole milliseconds only when sent.
     */
    private long frameTimeNanos;
    /**
     * The time of the latest onBeginFrame; each onEndFrame measures from it, so nested or missing
     * begins would be measured from the last begin only.
     */
    private long frameBegin;
    private int detectCount;
    private long detectTimeNanos;
    private long detectBegin;

    public StatisticsCollector(String missionId) {
        this.missionId = missionId;
    }

    public void setVideoSize(int width, int height, int degree) {
        this.width = width;
        this.height = height;
        this.degree = degree;
    }

    /**
     * Only the counters are reset; the video size and the begin timestamps keep their last values.
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        frameCount = 0;
        frameTimeNanos = 0;
        detectCount = 0;
        detectTimeNanos = 0;
    }

    public void stop() {
        // A stop without a start, or a second stop, sends nothing.
        if (startTime < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Cleared before sending, so a repeated stop cannot report the same session twice.
        startTime = -1;
        // The durations are truncated by integer division: 2,500,000,000 ns is sent as
        // frame_time_ms=2500, and 1,999,999 ns as 1.
        Trackers.sendEvent("session_statistics", "mission_id=" + missionId, "time=" + elapsed,
                "video_size=" + width + "x" + height, "degree=" + degree,
                "frames=" + frameCount, "frame_time_ms=" + frameTimeNanos / 1000000,
                "detections=" + detectCount, "detect_time_ms=" + detectTimeNanos / 1000000);
    }

    @Override
    public void onBeginFrame() {
        // elapsedRealtimeNanos is monotonic, so the measured span is not affected by changes to
        // the wall clock.
        frameBegin = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onEndFrame() {
        frameCount++;
        frameTimeNanos += SystemClock.elapsedRealtimeNanos() - frameBegin;
    }

    /**
     * Render progress steps are not collected.
     */
    @Override
    public void onRenderProgress(int step) {
    }

    @Override
    public void onDetectBegin(long timestamp) {
        // The timestamp argument is not used; the duration is measured with this process's own
        // clock.
        detectBegin = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onDetectEnd(long timestamp) {
        // Counted on the end callback, so a detection that began but never ended is not counted.
        detectCount++;
        detectTimeNanos += SystemClock.elapsedRealtimeNanos() - detectBegin;
    }
}
