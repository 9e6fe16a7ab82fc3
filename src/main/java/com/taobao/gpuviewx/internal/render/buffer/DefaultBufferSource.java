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

    private final String name;
    private final float[] values;
    private FloatBuffer data;

    public DefaultBufferSource() {
        this(QuadBuffer.NAME, DATA);
    }

    /** Another quad of the same layout under its own name. */
    protected DefaultBufferSource(String name, float[] values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSize() {
        return values.length * 4;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_ARRAY_BUFFER;
    }

    @Override
    public Buffer getData() {
        if (data == null) {
            data = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            data.put(values).position(0);
        }
        return data;
    }
}
