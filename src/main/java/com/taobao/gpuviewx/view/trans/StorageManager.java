package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;

import com.taobao.gpuviewx.buffer.BufferSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data of the transition quad, as TransitionManager.draw reads it: 4 vertices of 3
 * position floats covering clip space (-1..1, drawn as a triangle strip with an identity MVP),
 * followed by their 2-float texture coordinates (48 bytes in).
 */
class StorageManager implements BufferSource {
    private static final float[] DATA = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f,
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    private FloatBuffer data;

    @Override
    public String getName() {
        return "TransitionQuad";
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
