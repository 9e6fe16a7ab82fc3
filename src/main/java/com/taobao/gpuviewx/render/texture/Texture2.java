/*
 * A base GL texture. Attaching generates a handle, binds it on unit 16 with four parameters set,
 * and then calls loadContent, whose result becomes the attach result. Subclasses override
 * loadContent to upload pixels and getTextureTarget to choose the target. Detaching deletes the
 * handle and then calls onRelease.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES20;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.AttachableBase;

public class Texture2 extends AttachableBase {

    public final TextureSource textureSource;
    public final Size2<Integer> size;

    /**
     * Source-backed form: size starts at 0×0 and is filled in from the source on load.
     */
    public Texture2(TextureSource textureSource) {
        this.textureSource = textureSource;
        this.size = new Size2<>(0, 0);
    }

    /**
     * Size-only form: with no source, the target is GL_TEXTURE_2D and the base loadContent returns
     * false, so a subclass must override it for attach to succeed.
     */
    public Texture2(Size2<Integer> textureSize) {
        this.size = textureSize;
        this.textureSource = null;
    }

    @Override
    final protected boolean onAttach() {
        GLES20.glGenTextures(1, handle, 0);
        int targetType = getTextureTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 16);
        GLES20.glBindTexture(targetType, handle[0]);
        GLES20.glTexParameteri(targetType, 10241, 9729);
        GLES20.glTexParameteri(targetType, 10240, 9729);
        GLES20.glTexParameterf(targetType, 10242, 33071.0f);
        GLES20.glTexParameterf(targetType, 10243, 33071.0f);
        return loadContent();
    }

    /**
     * Copies the source's size into this texture's own Size2 and uploads no pixels. It fails when
     * the source or its size is null.
     */
    protected boolean loadContent() {
        if (textureSource == null) {
            return false;
        }
        Size2<Integer> textureSize = textureSource.getSize();
        if (textureSize == null) {
            return false;
        }
        this.size.width = textureSize.width;
        this.size.height = textureSize.height;
        return true;
    }

    /**
     * Subclasses that override this also change the target used by onAttach and by the uploaders.
     */
    public int getTextureTarget() {
        return textureSource == null ? GLES20.GL_TEXTURE_2D : textureSource.getTargetType();
    }

    protected void onRelease() {

    }

    @Override
    protected void onDetach() {

        // A handle of Integer.MIN_VALUE is treated as never created, so nothing is deleted and
        // onRelease is not called.
        if (this.handle[0] == Integer.MIN_VALUE) {
            return;
        }
        GLES20.glDeleteTextures(1, this.handle, 0);
        // onRelease runs only after the GL texture has been deleted.
        onRelease();
    }

    @Override
    public String toString() {
        return size.toString();
    }
}
