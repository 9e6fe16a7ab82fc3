/*
 * Wraps a MediaCodec decoder as a media node with a single source port. Each non-empty output
 * buffer becomes a MediaSample whose id is the codec buffer index, and it is written to the linked
 * downstream writer. The codec keeps the buffer until downstream calls releaseSample with that id.
 * Empty buffers are released at once. The end-of-stream flag is passed on to the host. An optional
 * minimum frame interval forces each output pts to be at least that far past the previous one.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.media.MediaFlags;

import java.nio.ByteBuffer;

public class MediaCodecDecoder extends MediaCodecNode implements IndexedSampleSourcePort {
    private static final String TAG = "AMCDecoder";

    /**
     * 0 turns off the pts correction.
     */
    private long frameIntervalMinUs = 0;
    /**
     * Starting at MIN_VALUE keeps the first sample from being adjusted unless its pts is extremely
     * negative.
     */
    private long lastOutputTimeUs = Long.MIN_VALUE;

    private TypedWriterPort sourcePortLink;
    /**
     * Checked with MediaFlags.isFlagSet to decide whether colour info is copied into the output
     * format.
     */
    private final int policySet;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean surfaceMode) {
        this(host, looper, codecContext, surfaceMode, 0);
    }

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean surfaceMode, int policySet) {
        super(host, looper, codecContext, surfaceMode, 0);
        this.policySet = policySet;
    }

    /**
     * In surface output mode the sample carries no buffer, only timing, flags and the buffer
     * index. If the guarded fetch returns null, nothing is written downstream.
     */
    private void doSendOutputBuffer(int index, MediaCodec.BufferInfo info) {
        final ByteBuffer buffer;
        if (isSurfaceModeOutput()) {
            buffer = null;
        } else {
            buffer = guardedGetOutputBuffer(index);
            if (null == buffer) {
                return;
            }
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);
        }
        final MediaSample<ByteBuffer> sample = new MediaSample<>();
        long outputPts = info.presentationTimeUs;
        // With an interval of 33,333, a previous pts of 1,000,000 and a pts of 1,020,000, the pts
        // becomes 1,033,333, and that corrected value becomes the new previous pts.
        if ((frameIntervalMinUs > 0) && (outputPts < lastOutputTimeUs + frameIntervalMinUs)) {
            Logger.formatWarn(TAG, "Node(%s): fixing pts %d < %d + %d", host.getLongName(), outputPts, lastOutputTimeUs, frameIntervalMinUs);
            outputPts = lastOutputTimeUs + frameIntervalMinUs;
        }
        lastOutputTimeUs = outputPts;
        sample.pts = outputPts;
        sample.flags = info.flags;
        sample.id = index;
        sample.buffer = buffer;
        this.sourcePortLink.writeSample(sample);
    }

    @Override
    protected final void doOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        // A buffer of size 0 is released here but is still checked below, so an empty buffer that
        // only carries end of stream still signals it.
        if (info.size > 0) {
            doSendOutputBuffer(index, info);
        } else {
            guardedReleaseOutputBuffer(index);
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
            host.notifySourcePortEndOfStream(0);
        }
    }

    @Override
    public final IndexedSampleSourcePort getSourcePort(int index) {
        return 0 == index ? this : null;
    }

    /**
     * Returns -1 to refuse start while no downstream writer is linked; otherwise the base class
     * decides.
     */
    @Override
    protected int onBeforeStart() {
        if (sourcePortLink == null) {
            Logger.formatDebug(TAG, "Node(%d, %s): source port is not connected", host.getID(), host.getName());
            return -1;
        }
        return super.onBeforeStart();
    }

    @Override
    protected MediaFormat onOutputFormatAvailable(MediaFormat format) {
        // Colour keys missing from the decoder's output format are filled from the input format.
        if (MediaFlags.isFlagSet(this.policySet)) {
            MediaFormatUtils.copyMissingColorInfo(format, getInputFormat());
        }
        return format;
    }

    @Override
    public void releaseSample(int id, long timeStamp) {
        Logger.formatVerbose(TAG, "Node(%d, %s): releaseSample %d", host.getID(), host.getName(), id);
        // Long.MAX_VALUE means release without a render timestamp; any other value is passed on as
        // the render time.
        if (Long.MAX_VALUE == timeStamp) {
            guardedReleaseOutputBuffer(id);
        } else {
            guardedReleaseOutputBuffer(id, timeStamp);
        }
    }

    public void setFrameIntervalMin(long interval) {
        this.frameIntervalMinUs = interval;
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort socket) {
        // Only port 0 exists.
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        this.setSourcePortLink((TypedWriterPort) socket);
    }

    void setSourcePortLink(TypedWriterPort socket) {
        this.sourcePortLink = socket;
    }
}
