/*
 * Pairs an EGL surface with the size it was created for. GLSurfaceContext builds these for windows
 * and pbuffers and passes the size to startOn, and destroySurface releases the EGL surface on the
 * given display.
 */
package com.taobao.gpuviewx.core;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.gpuviewx.image.Size2;

public final class RenderSurface {
    public final EGLSurface surface;
    public final Size2<Integer> size;

    public RenderSurface(EGLSurface surface, Size2<Integer> size) {
        this.surface = surface;
        this.size = size;
    }
    
    public final void destroySurface(EGLDisplay display) {
        EGL14.eglDestroySurface(display, surface);
    }

    public static interface SurfaceFactory {
        public RenderSurface createSurface(Object nativeWindow, Size2<Integer> size);
    }
}
