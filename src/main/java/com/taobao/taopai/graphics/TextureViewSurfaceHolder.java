/*
 * Adapts a TextureView to AbstractSurfaceHolder's callbacks. Each new SurfaceTexture is wrapped in
 * a Surface, and size changes re-dispatch the same Surface. On destruction, no surface is reported
 * before the Surface is released; the format passed on is always 0.
 */
package com.taobao.taopai.graphics;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * The surface of a TextureView as a SurfaceHolder, so renderers that draw into a SurfaceView's
 * holder can draw into the TextureView.
 */
public class TextureViewSurfaceHolder extends AbstractSurfaceHolder implements TextureView.SurfaceTextureListener {
    private Surface surface;

    public TextureViewSurfaceHolder(TextureView view) {
        // If the texture already exists, the listener has missed onSurfaceTextureAvailable, so
        // that step is replayed with the view's current size.
        view.setSurfaceTextureListener(this);
        SurfaceTexture texture = view.getSurfaceTexture();
        if (texture != null) {
            onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        dispatchSurfaceChange(surface, 0, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        dispatchSurfaceChange(surface, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Callbacks hear surfaceDestroyed while the Surface is still valid, and returning true
        // lets the TextureView release its SurfaceTexture.
        dispatchSurfaceChange(null, 0, 0, 0);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
