// Stand-in for outside code: the GL image kit's vertex helper.
package com.taobao.android.image.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class VertexUtils {
    private VertexUtils() {
    }

    /** The full-screen square as a triangle strip: x, y, z, u, v for each of its four corners. */
    public static FloatBuffer createSquareVtx() {
        float[] data = {
                -1f, -1f, 0f, 0f, 0f,
                1f, -1f, 0f, 1f, 0f,
                -1f, 1f, 0f, 0f, 1f,
                1f, 1f, 0f, 1f, 1f};
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
