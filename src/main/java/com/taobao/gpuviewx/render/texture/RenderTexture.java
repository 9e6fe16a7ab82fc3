/*
 * A texture whose GL storage is allocated as uninitialized RGBA, used as a FrameBuffer target. It
 * records the framebuffer it was last attached to.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES20;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.Attachable;

public class RenderTexture extends Texture2 {

    /**
     * Set by FrameBuffer.pushTarget and read by popTarget to attach this texture again.
     */
    public volatile int framebuffer;

    public RenderTexture(int width, int height) {
        super(new Size2<Integer>(width, height));
    }

    public RenderTexture(Size2<Integer> textureSize) {
        super(textureSize);
    }

    /**
     * Resizes in place and returns an uploader that reallocates storage at the new size when it
     * runs. Until then, size no longer matches the GL storage.
     */
    public Attachable allocate(int width, int height) {
        this.size.width = width;
        this.size.height = height;
        return new RenderTextureUploader(this);
    }

    @Override
    protected boolean loadContent() {
        // Passing null data allocates width×height RGBA bytes without filling them. For example,
        // 256×256 reserves 262144 bytes.
        GLES20.glTexImage2D(getTextureTarget(), 0, GLES20.GL_RGBA, size.width, size.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }
}
