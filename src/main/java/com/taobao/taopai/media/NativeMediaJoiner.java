/*
 * Joins media files into one output through a native handle opened on the output path; the
 * constructor throws IOException when the handle comes back 0. configure, append and finish each
 * reject a closed handle with IllegalStateException. Each of them turns a negative native result
 * into a PlatformIOException that carries the code, and treats zero or positive results as
 * success. close frees the handle once, and finalize calls it.
 */
package com.taobao.taopai.media;

import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public class NativeMediaJoiner
implements Closeable
{
    private long nPtr;

    public NativeMediaJoiner(String outpath) throws IOException {
        Objects.requireNonNull(outpath);
        this.nPtr = nInitialize(outpath);

        if (0 == this.nPtr) {
            throw new IOException("failed to create output: " + outpath);
        }
    }

    private static native int nAppend(long nPtr, String path, long beginTimeUs, long endTimeUs, long outputTimeUs);

    private static native void nClose(long nPtr);

    private static native int nConfigure(long nPtr, String json);

    private static native int nFinish(long nPtr);

    private static native long nInitialize(String path);

    public void append(String inpath, long beginTimeUs, long endTimeUs, long outputTimeUs) throws PlatformIOException {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(inpath);
        final int result = nAppend(this.nPtr, inpath, beginTimeUs, endTimeUs, outputTimeUs);
        // For example, a result of -5 throws "failed to append: -5" with code -5.
        if (result < 0) {
            throw new PlatformIOException("failed to append: " + result, result);
        }
    }

    @Override
    public void close() {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            return;
        }
        nClose(nPtr);
        // Once nPtr is 0, further close calls return early, and configure, append and finish throw
        // IllegalStateException.
        this.nPtr = 0;
    }

    public void configure(String json) throws PlatformIOException {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(json);
        final int result = nConfigure(this.nPtr, json);
        if (result < 0) {
            throw new PlatformIOException("failed to configure: " + result, result);
        }
    }

    @Override
    protected void finalize() {
        this.close();
    }

    public void finish() throws PlatformIOException {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
        // finish does not release the handle, so close is still required afterwards.
        final int result = nFinish(nPtr);
        if (result < 0) {
            throw new PlatformIOException("failed to finish: " + result, result);
        }
    }
}
