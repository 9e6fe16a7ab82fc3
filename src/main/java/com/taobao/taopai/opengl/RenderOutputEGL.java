/*
 * Wraps an EGL surface from a DriverEGL as a render output and caches its pixel size. The size is
 * queried in the constructor and again in onSizeChanged, so getWidth and getHeight report the last
 * query. close hands the surface back to the driver to be destroyed.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.tixel.log.Logger;

public final
class RenderOutputEGL extends RenderOutput {

    private static final String TAG = "RenderOutputEGL";

    private final DriverEGL device;

    private EGLSurface surface;
    private int width;
    private int height;

    public RenderOutputEGL(final DriverEGL device, EGLSurface surface) {
        this.device = device;
        this.surface = surface;

        doQuerySurfaceSize();
    }

    private void doQuerySurfaceSize()
    {
        final EGLDisplay dpy = device.display;
        final int[] v = new int[1];

        // A failed query logs the EGL error code and does not throw.
        if (!EGL14.eglQuerySurface(dpy, surface, EGL14.EGL_WIDTH, v, 0)) {
            Logger.fe(TAG, "error getting surface width: %d", EGL14.eglGetError());
        }
        this.width = v[0];

        if (!EGL14.eglQuerySurface(dpy, surface, EGL14.EGL_HEIGHT, v, 0)) {
            Logger.fe(TAG, "error getting surface height: %d", EGL14.eglGetError());
        }
        this.height = v[0];
    }

    @Override
    public void close() {
        device.destroySurface(surface);
        // After close, getSurface returns EGL_NO_SURFACE instead of the destroyed handle.
        surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int getHeight() {
        return height;
    }

    EGLSurface getSurface() {
        return surface;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void onSizeChanged()
    {
        doQuerySurfaceSize();
    }
}
