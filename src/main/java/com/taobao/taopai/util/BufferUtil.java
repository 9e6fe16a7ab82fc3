package com.taobao.taopai.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies arrays into direct native-order buffers for GL uploads.
 */
public class BufferUtil {

    public static ByteBuffer toDirect(float[] values) {
        return toDirect(values, values.length);
    }

    /**
     * The first count values.
     */
    public static ByteBuffer toDirect(float[] values, int count) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(values, 0, count);
        return buffer;
    }
}
