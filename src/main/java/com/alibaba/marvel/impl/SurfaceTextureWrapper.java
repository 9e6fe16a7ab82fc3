/*
 * Wraps a caller-supplied SurfaceTexture in a Surface that is registered natively when this object
 * is built. Size changes go to both the texture's buffer and the native side, and release tears
 * down both the native surface and the Surface.
 */
package com.alibaba.marvel.impl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceTextureWrapper implements Releasable {
    private final SurfaceTexture texture;
    private final long providerId;
    private final Object LOCK = new Object();

    private final Surface surface;
    private long nativeSurfaceId;
    private int width = 0;
    private int height = 0;

    public SurfaceTextureWrapper(long providerId, SurfaceTexture texture) {
        this.providerId = providerId;
        this.texture = texture;
        surface = new Surface(texture);
        nativeSurfaceId = CPortCallback.cCreateSurface(providerId, surface);
    }

    @Override
    public void release() {
        synchronized (LOCK) {
            // Zero marks the native surface as gone, so a second release does nothing.
            if (nativeSurfaceId != 0) {
                CPortCallback.cDestroySurface(providerId, nativeSurfaceId);
                surface.release();
                nativeSurfaceId = 0;
            }
        }
    }

    public void setSize(int width, int height) {
        // Sizes start at 0, so the first call with a nonzero size always applies; repeated equal
        // sizes are skipped.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            texture.setDefaultBufferSize(width, height);
            CPortCallback.cChangeSize(providerId, nativeSurfaceId, width, height);
        }
    }
}
