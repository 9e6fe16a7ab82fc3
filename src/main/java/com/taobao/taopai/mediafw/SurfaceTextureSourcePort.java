package com.taobao.taopai.mediafw;

/**
 * A source that renders its frames into a surface texture.
 */
public interface SurfaceTextureSourcePort extends ProducerPort {
    /**
     * Latches the next frame into the texture; false when none is ready.
     */
    boolean acquireNextImage();

    int getTexture();

    float[] getTransformMatrix();

    long getTimestamp();
}
