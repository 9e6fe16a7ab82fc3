package com.taobao.taopai.mediafw;

/**
 * A source that renders its frames into a surface texture.
 */
public interface SurfaceTextureSourcePort extends ProducerPort {
}
