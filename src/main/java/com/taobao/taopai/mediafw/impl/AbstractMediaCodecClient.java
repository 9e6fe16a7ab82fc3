package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Drives a platform codec for a media node: it starts the codec and hands the codec's events
 * (input and output buffers, format changes, errors) to the node on the node's looper.
 */
public abstract class AbstractMediaCodecClient {
    protected final MediaCodec mMediaCodec;
    protected final MediaCodecNode mNode;
    protected final Handler mHandler;

    protected AbstractMediaCodecClient(MediaCodec mediaCodec, MediaCodecNode node, Looper looper) {
        this.mMediaCodec = mediaCodec;
        this.mNode = node;
        this.mHandler = new Handler(looper);
    }

    /**
     * Starts the codec; the input surface when the node takes its input from a surface.
     */
    public abstract Surface start();

    public abstract ByteBuffer getInputBuffer(int index);

    public abstract ByteBuffer getOutputBuffer(int index);

    /**
     * Renders the buffer to the output surface at the given time (nanoseconds) and releases it.
     */
    public abstract void releaseOutputBuffer(int index, long renderTimestampNanos);

    public void releaseOutputBuffer(int index) {
        mMediaCodec.releaseOutputBuffer(index, mNode.isSurfaceModeOutput());
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        mMediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public void signalEndOfInputStream() {
        mMediaCodec.signalEndOfInputStream();
    }

    public void stop() {
        mMediaCodec.stop();
    }

    public void release() {
        mMediaCodec.release();
    }

    protected final void dispatchInputBufferAvailable(int index) {
        runOnNode(() -> mNode.onInputBufferAvailable(index));
    }

    protected final void dispatchOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        runOnNode(() -> mNode.doOutputBufferAvailable(index, info));
    }

    protected final void dispatchError(Exception e) {
        runOnNode(() -> mNode.onCodecError(e));
    }

    protected final void dispatchOutputFormatChanged(MediaFormat format) {
        runOnNode(() -> mNode.onCodecOutputFormatChanged(format));
    }

    private void runOnNode(Runnable r) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}
