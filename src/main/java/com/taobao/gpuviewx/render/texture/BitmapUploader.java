/*
 * A one-shot job that uploads a Bitmap again into an already created BitmapTexture. The work runs
 * inside isAttached2(): it binds the texture on unit 16, sets linear filtering and edge clamping,
 * uploads the pixels and copies the bitmap's dimensions into the texture's size.
 */
package com.taobao.gpuviewx.render.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.core.Attachable;

class BitmapUploader implements Attachable {
    final BitmapTexture texture;

    final Bitmap bitmap;

    BitmapUploader(BitmapTexture bitmapTexture, Bitmap bitmap) {
        this.texture = bitmapTexture;
        this.bitmap = bitmap;
    }

    @Override
    public boolean isAttached2() {
        // A recycled bitmap is skipped and reported as not attached, which leaves the texture's
        // contents and size unchanged.
        if (bitmap.isRecycled()) {
            return false;
        }
        int target = texture.getTextureTarget();
        // Uses the same unit 16 that Texture2.onAttach binds on.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 16);
        GLES20.glBindTexture(target, texture.getHandle());
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(texture.getTextureTarget(), 0, bitmap, 0);
        // The size is updated after the upload so that texture.size matches the new pixels. The
        // Size2 is mutated in place, so anything holding it sees the change.
        this.texture.size.width = bitmap.getWidth();
        this.texture.size.height = bitmap.getHeight();
        return true;
    }

    /**
     * There is nothing to release, because this uploader owns no GL object.
     */
    @Override
    public void detach() {

    }
}
