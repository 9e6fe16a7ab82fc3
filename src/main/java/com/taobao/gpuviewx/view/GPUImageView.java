/*
 * Draws a bitmap stretched across the whole view. The first bitmap becomes a BitmapTexture queued
 * for setup. Later bitmaps are uploaded into that same texture's handle by a runnable posted to
 * the root. Before any bitmap is set, drawing does nothing.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.texture.BitmapTexture;

@Deprecated
public class GPUImageView extends GPUView {

    private BitmapTexture texture;

    private void uploadBitmap(final Bitmap bitmap) {
        // The bitmap is read only when the runnable runs, not when setImageBitmap returns.
        gpuRoot.postRunnable(() -> loadBitmapTexture(bitmap));
    }

    private void loadBitmapTexture(Bitmap bitmap) {
        // The texture is bound first so that texImage2D replaces level 0 of this texture, taking
        // the new bitmap's dimensions.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    protected void onDraw(Renderer renderer, boolean computeTransformAndClip) {
        if (texture == null) return;
        renderer.drawTexture(texture, 0, 0, size.width, size.height);
    }

    /**
     * The first bitmap creates the texture and redraws. Later bitmaps replace level 0 of the same
     * texture handle and request a redraw.
     */
    public final void setImageBitmap(Bitmap bitmap) {
        if (texture != null) {
            // Reuses the existing texture handle instead of creating a second texture.
            uploadBitmap(bitmap);
            invalidate();
        } else {
            texture = new BitmapTexture(bitmap);
            addItemDeferred(texture);
            invalidate();
        }
    }
}
