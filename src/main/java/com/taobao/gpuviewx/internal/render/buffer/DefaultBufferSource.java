package com.taobao.gpuviewx.internal.render.buffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.buffer.BufferSource;
import com.taobao.gpuviewx.internal.gl.buffer.QuadBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The unit quad: 4 vertices of 3 position floats (0..1, drawn as a triangle fan), followed by
 * their 2-float texture coordinates (48 bytes in), as Renderer reads them.
 */
public class DefaultBufferSource implements BufferSource {
    private static final float[] DATA = {
            // positions
            0f, 0f, 0f,
            1f, 0f, 0f,
            1f, 1f, 0f,
            0f, 1f, 0f,
            // texture coordinates
            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    private FloatBuffer data;

    @Override
    public String getName() {
        return QuadBuffer.NAME;
    }

    @Override
    public int getSize() {
        return DATA.length * 4;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_ARRAY_BUFFER;
    }

    @Override
    public Buffer getData() {
        if (data == null) {
            data = ByteBuffer.allocateDirect(DATA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            data.put(DATA).position(0);
        }
        return data;
    }
}
