/*
 * Deferred reallocation for a RenderTexture. isAttached2 binds the existing handle again on unit
 * 16, resets linear filtering and edge clamping, and allocates empty RGBA storage at texture.size,
 * which RenderTexture.allocate sets beforehand. It always reports success.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES20;

import com.taobao.gpuviewx.core.Attachable;

class RenderTextureUploader implements Attachable {
    final RenderTexture texture;

    RenderTextureUploader(RenderTexture renderTexture) {
        this.texture = renderTexture;
    }

    /**
     * This is a no-op because the handle belongs to the RenderTexture, not to this uploader.
     */
    @Override
    public void detach() {

    }

    @Override
    public boolean isAttached2() {
        int target = texture.getTextureTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 16);
        GLES20.glBindTexture(target, texture.getHandle());
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Reallocation discards any earlier contents, and the storage takes the current values of
        // the size fields.
        GLES20.glTexImage2D(texture.getTextureTarget(), 0, GLES20.GL_RGBA, texture.size.width, texture.size.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        return true;
    }
}
