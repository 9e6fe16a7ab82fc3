package com.taobao.taopai.mediafw;

/**
 * A sink that takes frames through a surface.
 */
public interface SurfaceImageConsumerPort extends ConsumerPort {
    /**
     * False when the consumer cannot take a frame now, so nothing should be rendered.
     */
    boolean onBeforeBeginRender();

    void onBeginRender();

    void onEndRender();
}
