package com.taobao.taopai.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * A SurfaceHolder over a surface that is not a SurfaceView's: subclasses hand in the surface as
 * it comes and goes, and the holder tells its callbacks. Drawing with a canvas is not offered.
 */
public abstract class AbstractSurfaceHolder implements SurfaceHolder {
    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private Surface surface;
    private final Rect frame = new Rect();

    /**
     * A new surface (or none) with its format and size: the old surface is destroyed, the new one
     * created, then its size reported.
     */
    protected void dispatchSurfaceChange(Surface surface, int format, int width, int height) {
        if (this.surface != null && this.surface != surface) {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceDestroyed(this);
            }
        }
        boolean created = surface != null && this.surface != surface;
        this.surface = surface;
        frame.set(0, 0, width, height);
        if (surface == null) {
            return;
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (created) {
                callback.surfaceCreated(this);
            }
            callback.surfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return null;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return frame;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }
}
