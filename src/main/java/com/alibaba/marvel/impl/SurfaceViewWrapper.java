/*
 * Ties a native surface for providerId to the lifecycle of a SurfaceView's holder. The surface is
 * registered at construction if it already exists, otherwise when surfaceCreated arrives. It is
 * resized on surfaceChanged and destroyed on surfaceDestroyed or release. LOCK guards
 * nativeSurfaceId, where 0 means no native surface, across the holder callbacks and release.
 */
package com.alibaba.marvel.impl;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class SurfaceViewWrapper implements Releasable {
    final Object LOCK = new Object();
    long nativeSurfaceId = 0;
    final long providerId;
    private final SurfaceView view;
    private final SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized (LOCK) {
                nativeSurfaceId = CPortCallback.cCreateSurface(providerId, holder.getSurface());
            }
            Log.e("Surface", "Surface Created ! ");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
            synchronized (LOCK) {
                // Skips the resize when creation failed or the surface was already destroyed.
                if (nativeSurfaceId != 0) {
                    CPortCallback.cChangeSize(providerId, nativeSurfaceId, width, height);
                }
            }
            Log.e("Surface", "Surface Changed ! " + width + ", " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            synchronized (LOCK) {
                if (nativeSurfaceId != 0) {
                    CPortCallback.cDestroySurface(providerId, nativeSurfaceId);
                }
                nativeSurfaceId = 0;
            }
            Log.e("Surface", "Surface Destroy ! ");
        }
    };

    public SurfaceViewWrapper(long providerId, SurfaceView view) {
        this.providerId = providerId;
        this.view = view;
        init();
    }

    private void init() {
        // The callback is added before the current surface is checked, so a surface created
        // afterwards is still registered.
        view.getHolder().addCallback(callback);
        Surface surface = view.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            nativeSurfaceId = CPortCallback.cCreateSurface(providerId, surface);
            if (nativeSurfaceId != 0) {
                // Sends the view's current size at once, because a surfaceChanged that came before
                // the callback was added is not delivered again.
                CPortCallback.cChangeSize(providerId, nativeSurfaceId, view.getWidth(), view.getHeight());
            }
        }
    }

    @Override
    public void release() {
        // Removing the callback first keeps a later surfaceCreated from registering a new native
        // surface after release.
        view.getHolder().removeCallback(callback);
        synchronized (LOCK) {
            if (nativeSurfaceId != 0) {
                CPortCallback.cDestroySurface(providerId, nativeSurfaceId);
            }
            nativeSurfaceId = 0;
        }
    }
}
