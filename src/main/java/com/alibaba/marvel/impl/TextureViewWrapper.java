/*
 * Binds a native surface for providerId to a TextureView. When the view's SurfaceTexture is
 * available, at construction or through the listener, it is wrapped in a Surface, registered and
 * sized. Size changes and per-frame updates are forwarded, and destruction or release frees both.
 * LOCK guards nativeSurfaceId and surfaceWrapper, where 0 and null mean none.
 */
package com.alibaba.marvel.impl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class TextureViewWrapper implements Releasable {

    final Object LOCK = new Object();
    long nativeSurfaceId = 0;
    /**
     * Owned by this class and released together with the native surface.
     */
    Surface surfaceWrapper;
    final long providerId;
    private final TextureView view;
    private final TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
            synchronized (LOCK) {
                surfaceWrapper = new Surface(surface);
                nativeSurfaceId = CPortCallback.cCreateSurface(providerId, surfaceWrapper);
                // A zero id means native creation failed, so no size is sent.
                if (nativeSurfaceId != 0) {
                    CPortCallback.cChangeSize(providerId, nativeSurfaceId, width, height);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
            synchronized (LOCK) {
                if (nativeSurfaceId != 0) {
                    CPortCallback.cChangeSize(providerId, nativeSurfaceId, width, height);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            synchronized (LOCK) {
                if (nativeSurfaceId != 0) {
                    CPortCallback.cDestroySurface(providerId, nativeSurfaceId);
                    nativeSurfaceId = 0;
                }
                if (surfaceWrapper != null) {
                    surfaceWrapper.release();
                    surfaceWrapper = null;
                }
            }
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        // Called for each new frame drawn into the texture and forwarded as cUpdate.
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            synchronized (LOCK) {
                if (nativeSurfaceId != 0) {
                    CPortCallback.cUpdate(providerId, nativeSurfaceId);
                }
            }
        }
    };

    public TextureViewWrapper(long providerId, TextureView view) {
        this.providerId = providerId;
        this.view = view;
        init();
    }

    private void init() {
        view.setSurfaceTextureListener(listener);
        // A texture that already exists gets no onSurfaceTextureAvailable call, so it is
        // registered here with the view's current size.
        if (view.isAvailable()) {
            synchronized (LOCK) {
                surfaceWrapper = new Surface(view.getSurfaceTexture());
                nativeSurfaceId = CPortCallback.cCreateSurface(providerId, surfaceWrapper);
                CPortCallback.cChangeSize(providerId, nativeSurfaceId, view.getWidth(), view.getHeight());
            }
        }
    }

    @Override
    public void release() {
        // Detaching the listener first stops later callbacks from recreating or updating the
        // native surface after release. Only the wrapping Surface is released here, not the view's
        // SurfaceTexture.
        view.setSurfaceTextureListener(null);
        synchronized (LOCK) {
            if (nativeSurfaceId != 0) {
                CPortCallback.cDestroySurface(providerId, nativeSurfaceId);
                nativeSurfaceId = 0;
            }
            if (surfaceWrapper != null) {
                surfaceWrapper.release();
                surfaceWrapper = null;
            }
        }
    }
}
