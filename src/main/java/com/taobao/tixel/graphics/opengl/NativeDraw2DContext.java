/*
 * Owns one native drawing context handle. doDrawRect draws with a parameter buffer, close frees
 * the handle once and zeroes it, and finalize reports the object to the tracker as a native leak
 * if it was never closed.
 */
package com.taobao.tixel.graphics.opengl;

import com.taobao.taopai.tracking.Tracker;

import java.nio.ByteBuffer;

public class NativeDraw2DContext extends Draw2DContext2 {
    private final Tracker mTracker;
    private long nPtr;

    NativeDraw2DContext(long nPtr, Tracker tracker) {
        this.nPtr = nPtr;
        this.mTracker = tracker;
    }

    /**
     * A draw after close throws NullPointerException instead of passing a zero handle to native
     * code.
     */
    private void mutationGuard() {
        long mPtr = nPtr;
        if (0 == mPtr) {
            throw new NullPointerException();
        }
    }

    private static native void nDispose(long ptr);

    private static native void nDoDrawRect(long ptr, java.nio.ByteBuffer buffer);

    @Override
    public void close() {
        if (0L != this.nPtr) {
            nDispose(this.nPtr);
            this.nPtr = 0L;
        }
    }

    @Override
    public void doDrawRect(ByteBuffer buffer) {
        mutationGuard();
        nDoDrawRect(this.nPtr, buffer);
    }

    @Override
    protected void finalize() {
        if (0L != nPtr) {
            mTracker.sendNativeLeak(this);
        }
    }
}
