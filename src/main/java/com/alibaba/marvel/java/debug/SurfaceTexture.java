/*
 * Wraps a platform android.graphics.SurfaceTexture so that every call made through it goes to one
 * inner instance and can be logged. Each constructor and method forwards its arguments to the
 * inner object first. Only after that, and only when ENABLE_LOG is on, it logs the name found by
 * getMethodName, adding the returned value for getTimestamp and isReleased. A forwarded call that
 * throws is therefore never logged. getInner hands out the wrapped object for code that needs the
 * platform type, and the RequiresApi marks repeat the API levels the forwarded platform calls
 * need.
 */
package com.alibaba.marvel.java.debug;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * @hide
 */
@Keep
public class SurfaceTexture {

    private static final String MOCK_SurfaceTexture_TAG = "mock_texture";
    /**
     * A compile-time constant false, so every logging branch below is skipped; setting it true
     * logs each wrapped call at error level under MOCK_SurfaceTexture_TAG.
     */
    private static final boolean ENABLE_LOG = false;

    /**
     * Assigned once by whichever constructor runs; every method dereferences it, and getInner
     * returns this same instance.
     */
    android.graphics.SurfaceTexture inner;

    // Name of the public method that called into this helper
    private String getMethodName() {
        // Reads a fixed depth, index 3, of the current thread's stack. The name returned therefore
        // depends on this helper being called directly from one of the wrapper members and on how
        // many runtime frames sit above it.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[3].getMethodName();
    }

    public SurfaceTexture(int texName) {
        inner = new android.graphics.SurfaceTexture(texName);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public SurfaceTexture(int texName, boolean singleBufferMode) {
        inner = new android.graphics.SurfaceTexture(texName, singleBufferMode);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public SurfaceTexture(boolean singleBufferMode) {
        inner = new android.graphics.SurfaceTexture(singleBufferMode);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    public void attachToGLContext(int texName) {
        inner.attachToGLContext(texName);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    public void detachFromGLContext() {
        inner.detachFromGLContext();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    /**
     * Calls made straight on the returned object bypass the logging in this class.
     */
    public android.graphics.SurfaceTexture getInner() {
        return inner;
    }

    public long getTimestamp() {
        long t = inner.getTimestamp();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName() + " " + t);
        }
        return t;
    }

    public void getTransformMatrix(float[] mtx) {
        inner.getTransformMatrix(mtx);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isReleased() {
        boolean t = inner.isReleased();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName() + " " + t);
        }
        return t;
    }

    public void release() {
        inner.release();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void releaseTexImage() {
        inner.releaseTexImage();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    public void setDefaultBufferSize(int width, int height) {
        inner.setDefaultBufferSize(width, height);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    public void setOnFrameAvailableListener(@Nullable android.graphics.SurfaceTexture.OnFrameAvailableListener listener) {
        inner.setOnFrameAvailableListener(listener);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setOnFrameAvailableListener(@Nullable android.graphics.SurfaceTexture.OnFrameAvailableListener listener, @Nullable Handler handler) {
        inner.setOnFrameAvailableListener(listener, handler);
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

    public void updateTexImage() {
        inner.updateTexImage();
        if (ENABLE_LOG) {
            Log.e(MOCK_SurfaceTexture_TAG, getMethodName());
        }
    }

}
