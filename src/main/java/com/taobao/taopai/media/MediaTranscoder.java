/*
 * Wraps a native transcoder handle that is created against a native message queue and passed to
 * each native call. Callers set source and destination paths, then start; the result comes back
 * later as a WHAT_FINISH message whose arg1 holds the error code, which handleMessage turns into
 * the Client callback. The finished flag is set by that callback and cleared only by a successful
 * start. close releases the handle once, and finalize calls it.
 */
package com.taobao.taopai.media;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.jni.MessageQueue;
import com.taobao.tixel.log.Logger;

import java.io.Closeable;
import java.io.File;

public class MediaTranscoder
implements Handler.Callback, Closeable
{
    private static final String TAG = "MediaTranscoder";

    private static final int WHAT_FINISH = 0;

    private boolean finished;

    private final Client client;

    private long nPtr;

    public MediaTranscoder(MessageQueue queue, Client client) {
        this.client = client;
        // Unlike the other natives, nInitialize is non-static, so the native side receives this
        // object as well as the queue handle.
        this.nPtr = this.nInitialize(queue.getNativeHandle());
    }

    private static native void nClose(long nPtr);

    private native long nInitialize(long queue);

    private static native void nSetDestURL(long nPtr, String destURL);

    private static native void nSetSourceURL(long nPtr, String sourceURL);

    private static native int nStart(long nPtr);

    private static native void nStop(long nPtr);

    private void onFinish(int errorCode) {
        this.finished = true;

        if (null != this.client) {
            this.client.onFinish(this, errorCode);
        }
    }

    @Override
    public void close() {
        final long nPtr = this.nPtr;

        // Zeroing nPtr after nClose makes any later close, including the one from finalize, a
        // no-op.
        if (0 == nPtr) {
            return;
        }
        nClose(nPtr);
        this.nPtr = 0;
    }

    @Override
    protected void finalize() {
        this.close();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case WHAT_FINISH:
                    this.onFinish(msg.arg1);
                    break;
            }
        }
        catch (Throwable e) {
            // Exceptions thrown by the client callback are logged here and not propagated, and the
            // message still counts as handled.
            Logger.error(TAG, "uncaught exception", e);
        }
        return true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setDestPath(File path) {
        nSetDestURL(this.nPtr, path.getAbsolutePath());
    }

    public void setSourcePath(File path) {
        nSetSourceURL(this.nPtr, path.getAbsolutePath());
    }

    public int start() {
        int ret = nStart(nPtr);

        // A non-zero result leaves finished unchanged, so a failed start after an earlier finish
        // still reports finished.
        if (0 == ret) {
            this.finished = false;
        }

        return ret;
    }

    public void stop() {
        nStop(nPtr);
    }

    public static interface Client {
        public void onFinish(MediaTranscoder self, int errorCode);
    }
}
