package com.taobao.taopai.tracking;

/**
 * Measures the time from a session's start to its first rendered frame.
 */
public interface FirstFrameRenderTracker {
    void onStart();

    void onStop();
}
