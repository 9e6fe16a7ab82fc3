/*
 * Ties a Bitmap to a native handle and frees that handle through the given NativeReleaser at most
 * once. This happens whether release() is called directly or the finalizer runs first, and a
 * handle of zero means there is nothing left to free.
 */
package com.taobao.pexode.entity;

import android.graphics.Bitmap;

/**
 * A class to express bitmap which contains some native resource, such as {@link android.graphics.Bitmap}.
 */
public class BitmapHandle {
    private final Bitmap bitmap;
    private final NativeReleaser releaser;
    /**
     * Not final because release() sets it to zero once it has been freed.
     */
    private long nativeHandle;

    public BitmapHandle(Bitmap bitmap, long nativeHandle, NativeReleaser releaser) {
        this.bitmap = bitmap;
        this.nativeHandle = nativeHandle;
        this.releaser = releaser;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    @Override
    protected void finalize() {
        try {
            release();
            super.finalize();
        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized so a direct call and the finalizer cannot both pass the zero check and free the
     * same handle twice.
     */
    public synchronized void release() {
        if (0 != this.nativeHandle) {
            releaser.releaseNative(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }

    public interface NativeReleaser {
        public void releaseNative(long handle);
    }
}
