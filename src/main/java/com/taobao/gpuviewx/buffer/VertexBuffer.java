/*
 * Uploads a BufferSource into a newly generated GL buffer object as static draw data when
 * attached, and deletes that buffer object on detach. The handle array it fills is inherited from
 * AttachableBase.
 */
package com.taobao.gpuviewx.buffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.core.AttachableBase;

public class VertexBuffer extends AttachableBase {
    private final BufferSource source;

    public VertexBuffer(BufferSource source) {
        this.source = source;
    }

    @Override
    protected boolean onAttach() {
        // One buffer id is generated into handle[0], which is the id later deleted by onDetach.
        GLES20.glGenBuffers(1, handle, 0);
        int targetType = getTargetType();
        try {
            GLES20.glBindBuffer(targetType, handle[0]);
            // The getSize value is passed as the byte count of the upload, and getData supplies
            // the contents.
            GLES20.glBufferData(source.getTargetType(), source.getSize(), source.getData(), GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinding in finally leaves nothing bound on the target even if the upload throws,
            // so later buffer calls cannot write into this buffer by accident.
            GLES20.glBindBuffer(targetType, 0);
        }
        return true;
    }

    protected final int getTargetType() {
        return source.getTargetType();
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteBuffers(1, handle, 0);
    }
}
