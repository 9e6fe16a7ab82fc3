/*
 * Base class for a MediaCodec encoder node with a single source port. Output buffers flagged as
 * codec config go to onReceiveCodecConfig, are released at once and are never sent downstream. All
 * other buffers have their pts rebased so that the first one is 0, are wrapped as samples with dts
 * equal to pts, and are written downstream. Downstream keeps each buffer until it calls
 * releaseSample. Subclasses hook in through onBeforeWriteOutputBuffer and onReceiveCodecConfig.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

public abstract class MediaCodecEncoder extends MediaCodecNode implements IndexedSampleSourcePort {
    private static final String TAG = "MediaCodecEncoder";

    private TypedWriterPort sourcePortLink;

    /**
     * MAX_VALUE means no non-config output buffer has been seen yet.
     */
    private long firstBufferTimestamp = Long.MAX_VALUE;

    public MediaCodecEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext codecContext, int policySet) {
        super(host, looper, codecContext, false, policySet);
    }

    /**
     * The buffer is released even when the guarded fetch returns null.
     */
    private void doReceiveCodecConfig(int index, MediaCodec.BufferInfo info) {
        final ByteBuffer buffer = guardedGetOutputBuffer(index);
        if (null != buffer) {
            onReceiveCodecConfig(buffer, info);
        }
        guardedReleaseOutputBuffer(index);
        Logger.formatDebug(TAG, "Node(%d, %s): skipping codec config size=%d", host.getID(), host.getName(), info.size);
    }

    private void doSendOutputBuffer(int index, MediaCodec.BufferInfo info) {
        final ByteBuffer buffer = guardedGetOutputBuffer(index);
        if (null == buffer) {
            return;
        }
        // The hook runs before position and limit are set, so any change it makes to info.offset
        // or info.size changes the window that is sent.
        onBeforeWriteOutputBuffer(buffer, info);
        // The limit is set before the position because ByteBuffer.position throws if the new
        // position is past the current limit.
        buffer.limit(info.offset + info.size);
        buffer.position(info.offset);
        final MediaSample<ByteBuffer> sample = new MediaSample<>();
        sample.id = index;
        sample.buffer = buffer;
        sample.flags = info.flags;
        sample.pts = info.presentationTimeUs;
        // The codec gives only a presentation time, so dts is set equal to pts.
        sample.dts = info.presentationTimeUs;
        this.sourcePortLink.writeSample(sample);
    }

    @Override
    protected void doOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
            doReceiveCodecConfig(index, info);
        } else {
            /* change timestamp base to 0 */
            if (Long.MAX_VALUE == firstBufferTimestamp) {
                // The rebasing changes info in place, so hooks and downstream see the rebased pts.
                // For example, a first pts of 5,000,000 is stored and becomes 0, and a later pts
                // of 5,040,000 becomes 40,000.
                firstBufferTimestamp = info.presentationTimeUs;
                info.presentationTimeUs = 0;
            } else {
                info.presentationTimeUs -= firstBufferTimestamp;
            }
            Logger.formatVerbose(TAG, "Node(%d, %s): output buffer size=%d pts=%d flag=%d", host.getID(), host.getName(), info.size, info.presentationTimeUs, info.flags);
            if (info.size > 0) {
                doSendOutputBuffer(index, info);
            } else if (index >= 0) {
                guardedReleaseOutputBuffer(index);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                host.notifySourcePortEndOfStream(0);
            }
            // Progress is reported with -1 for every buffer that is not codec config.
            host.sendProgress(-1);
        }
    }

    @Override
    public final IndexedSampleSourcePort getSourcePort(int index) {
        return 0 == index ? this : null;
    }

    @Override
    protected int onBeforeStart() {
        if (sourcePortLink == null) {
            Logger.formatInfo(TAG, "Node(%d, %s): source port not connected", host.getID(), host.getName());
            return -1;
        }
        return super.onBeforeStart();
    }

    /**
     * Called with the codec's output buffer before it is framed and sent; does nothing by default.
     */
    protected void onBeforeWriteOutputBuffer(ByteBuffer buf, MediaCodec.BufferInfo info) {
        /* empty */
    }

    /**
     * Receives codec config data, which is never forwarded downstream; does nothing by default.
     */
    protected void onReceiveCodecConfig(ByteBuffer buf, MediaCodec.BufferInfo info) {
        /* empty */
    }

    @Override
    public final void releaseSample(int id, long timeStamp) {
        Logger.formatVerbose(TAG, "Node(%d, %s): releaseSample id=%d", host.getID(), host.getName(), id);
        // The timestamp is ignored, and encoder output is always released without a render time.
        guardedReleaseOutputBuffer(id);
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort socket) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        this.sourcePortLink = (TypedWriterPort) socket;
    }
}
