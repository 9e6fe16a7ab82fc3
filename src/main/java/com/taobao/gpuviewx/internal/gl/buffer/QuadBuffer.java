package com.taobao.gpuviewx.internal.gl.buffer;

/**
 * Name of the shared unit-quad vertex buffer that the render context registers by default.
 */
public final class QuadBuffer {
    public static final String NAME = "com.taobao.gpuviewx.internal.gl.buffer.QuadBuffer";

    private QuadBuffer() {
    }
}
