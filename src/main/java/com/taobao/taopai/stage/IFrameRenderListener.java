package com.taobao.taopai.stage;

/**
 * Told when the compositor has finished rendering a frame, with the uptime in milliseconds.
 */
public interface IFrameRenderListener {
    void onFrameRenderFinish(long uptimeMillis);
}
