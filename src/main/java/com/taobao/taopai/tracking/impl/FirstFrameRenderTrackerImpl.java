/*
 * Times a session's start-to-first-frame interval on the monotonic elapsed clock and sends it once
 * as a "first_frame_render" event with the session's id.
 */
package com.taobao.taopai.tracking.impl;

import android.os.SystemClock;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;
import com.taobao.taopai.tracking.Trackers;

/**
 * Sends the time from a session's start to its first rendered frame, once per start.
 */
public class FirstFrameRenderTrackerImpl implements FirstFrameRenderTracker {
    private final SessionClient client;
    /**
     * -1 means not started, or already reported; an onStop before onStart, or a second onStop,
     * sends nothing.
     */
    private long startTime = -1;

    public FirstFrameRenderTrackerImpl(SessionClient client) {
        this.client = client;
    }

    @Override
    public void onStart() {
        // A second onStart before onStop restarts the timing, so only the latest start counts.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStop() {
        if (startTime < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        Trackers.sendEvent("first_frame_render", "mission_id=" + client.getId(), "time=" + elapsed);
    }
}
