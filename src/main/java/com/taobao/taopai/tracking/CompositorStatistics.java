package com.taobao.taopai.tracking;

/**
 * Told of each frame the compositor renders.
 */
public interface CompositorStatistics {
    void onBeginFrame();

    void onEndFrame();

    void onRenderProgress(int step);
}
