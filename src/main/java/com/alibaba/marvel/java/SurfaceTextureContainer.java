/*
 * Holds a SurfaceTexture and raises TextureView-style listener callbacks itself, so a TextureView
 * listener can drive it without a view. The available callback fires once a listener is set and
 * both width and height are nonzero. Later setSize calls become size-changed callbacks. release
 * raises the destroyed callback and then frees the texture.
 */
package com.alibaba.marvel.java;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class SurfaceTextureContainer {
    private int mWidth;
    private int mHeight;
    /**
     * Set on the first available callback and never cleared in this class, so every later setSize
     * reports a size change.
     */
    private boolean isAttach = false;

    @Nullable
    private SurfaceTexture mSurface;
    private TextureView.SurfaceTextureListener mListener;

    public SurfaceTextureContainer(@NonNull SurfaceTexture surfaceTexture) {
        this.mSurface = surfaceTexture;
    }


    /**
     * Needs a listener and a nonzero size; for example, setSize(0, 720) leaves the container
     * unattached.
     */
    private void onAttach() {
        if (mListener != null) {
            if (mWidth != 0 && mHeight != 0) {
                isAttach = true;
                mListener.onSurfaceTextureAvailable(mSurface, mWidth, mHeight);
            }
        }
    }

    /**
     * The listener hears about destruction while the texture is still valid, and nulling it makes
     * a second release do nothing.
     */
    public void release() {
        if (mSurface != null) {
            if (mListener != null) {
                mListener.onSurfaceTextureDestroyed(mSurface);
            }
            mSurface.release();
            mSurface = null;
        }
    }


    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        if (mSurface != null) {
            // The buffer size is applied before any callback, so the listener sees the texture
            // already at the new size.
            mSurface.setDefaultBufferSize(width, height);
        }
        if (mListener != null) {
            if (isAttach) {
                mListener.onSurfaceTextureSizeChanged(mSurface, mWidth, mHeight);
            } else {
                // The first nonzero size after a listener is set raises availability instead of a
                // size change.
                onAttach();
            }
        }
    }


    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.mListener = listener;
        // Only TextureViewCallbackWrapper listeners get an immediate availability attempt; other
        // listeners wait for the next setSize.
        if (mListener instanceof TextureViewCallbackWrapper) {
            onAttach();
        }
    }

}
