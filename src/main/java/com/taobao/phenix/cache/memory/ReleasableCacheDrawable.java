package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.lang.ref.WeakReference;

/**
 * Bitmap drawable which can be explicitly released,
 * notifying its listener.
 */
public class ReleasableCacheDrawable extends CacheDrawable {
    private DrawableListener listener;
    private boolean released;
    private WeakReference<Callback> callback;

    /**
     * Construct a releasable bitmap drawable with android {@link Resources}, {@link Bitmap}
     *
     * @param res        may be null
     * @param bitmap     holding bitmap for drawable
     * @param padding    nine patch drawable padding
     * @param key        key for finding a bitmap
     * @param url        URL of the bitmap
     * @param width      width of bitmap
     * @param height     height of bitmap
     */
    public ReleasableCacheDrawable(Resources res, Bitmap bitmap, Rect padding, String key, String url, int width, int height) {
        super(res, bitmap, padding, key, url, width, height);
    }

    public synchronized void setListener(DrawableListener listener) {
        this.listener = listener;
    }

    @Override
    public NinePatchDrawable toNinePatchDrawable() {
        // Handing out a nine-patch copy counts as detaching this drawable, so the listener is
        // told.
        NinePatchDrawable npDrawable = super.toNinePatchDrawable();
        synchronized (this) {
            if (null != npDrawable && null != listener) {
                listener.onDrawableDetached(this);
            }
        }
        return npDrawable;
    }

    public synchronized void notifyRelease() {
        if (null != listener) {
            listener.onDrawableDetached(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after release() is an error rather than a silent no-op.
        if (released) {
            throw new RuntimeException("ReleasableBitmapDrawable has been released before drawing!");
        }
        super.draw(canvas);
        Callback curCallback = getCallback();
        Callback prevCallback = null;
        if (null != callback) {
            prevCallback = callback.get();
            // With the same callback as the last draw nothing changed, so no notification is sent.
            if (prevCallback == curCallback) {
                return;
            }
        }
        synchronized (this) {
            // The first draw only records the callback. A later draw under a new callback reports
            // a detach from the old one. A cleared reference reports nothing.
            if (null != prevCallback && null != listener) {
                listener.onDrawableDetached(this);
            }
        }
        // The callback is held weakly so this drawable does not keep its host reachable.
        callback = new WeakReference<>(curCallback);
    }

    /**
     * Explicitly release this {@link CacheDrawable}
     */
    public void release() {
        // This detaches from the host first; once the flag is set, any draw throws.
        setCallback(null);
        released = true;
        synchronized (this) {
            if (null != listener) {
                listener.onDrawableReleased(this);
            }
        }
    }
}
