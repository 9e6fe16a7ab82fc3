// Stand-in for the GL layer (GL is a device here): a vertex buffer object of a command queue.
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.nio.Buffer;

public class ArrayBuffer {
    public int id;
    final DefaultCommandQueue queue;

    public ArrayBuffer(DefaultCommandQueue queue) {
        this.queue = queue;
    }

    /**
     * Uploads size bytes of data into the buffer, replacing its content; runs on the queue's thread.
     */
    public void doUpdate(Buffer data, int size, int usage) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, data, usage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
