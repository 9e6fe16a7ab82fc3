package com.taobao.taopai.mediafw;

/**
 * A sink that takes frames through a surface.
 */
public interface SurfaceImageConsumerPort extends ConsumerPort {
}
