/*
 * Keeps at most one Releasable, bound to the view most recently passed to any setView overload, so
 * the target for provideId can switch between a SurfaceTexture, SurfaceView or TextureView. A
 * different object releases the old wrapper and builds a new one. The same object keeps it, and
 * null just drops it.
 */
package com.alibaba.marvel.impl;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

public class MarvelViewWrapper {
    private final long provideId;
    private Releasable wrapper;
    /**
     * Typed as Object so the identity check works across all three overloads; a SurfaceView after
     * a TextureView counts as a change.
     */
    private Object lastView;

    public MarvelViewWrapper(long provideId) {
        this.provideId = provideId;
    }

    /**
     * Frees the current wrapper's native surface but leaves wrapper and lastView set.
     */
    public void release() {
        if (wrapper != null) {
            wrapper.release();
        }
    }

    public void setView(SurfaceTexture view, int width, int height) {
        if (view != lastView) {
            lastView = view;
            if (wrapper != null) {
                wrapper.release();
            }
            if (view != null) {
                wrapper = new SurfaceTextureWrapper(provideId, view);
            } else {
                wrapper = null;
            }
        }

        // Runs even when the view is unchanged so size changes reach the wrapper; setSize itself
        // skips repeated sizes.
        if (wrapper != null && wrapper instanceof SurfaceTextureWrapper) {
            ((SurfaceTextureWrapper) wrapper).setSize(width, height);
        }
    }

    public void setView(SurfaceView view) {
        if (view == lastView) {
            return;
        } else {
            lastView = view;
        }

        if (wrapper != null) {
            wrapper.release();
        }

        if (view != null) {
            wrapper = new SurfaceViewWrapper(provideId, view);
        } else {
            wrapper = null;
        }
    }

    public void setView(TextureView view) {
        if (view == lastView) {
            return;
        } else {
            lastView = view;
        }

        if (wrapper != null) {
            wrapper.release();
        }

        if (view != null) {
            wrapper = new TextureViewWrapper(provideId, view);
        } else {
            wrapper = null;
        }
    }
}
