/*
 * Repacks incoming audio samples into output buffers supplied by the consumer, so each outgoing
 * buffer is filled to capacity regardless of how input sizes vary. writeSample and addSampleBuffer
 * hand samples and empty buffers to the node's handler thread, where doInput and doOutput queue
 * them and doExchange copies bytes while both queues are non-empty. Input samples are released
 * upstream once fully copied, and filled outputs are written downstream. An end-of-stream from the
 * sink link is carried forward on the last pending input or on an output buffer sent with the
 * flag.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class AudioSampleExchange extends AbstractHandlerNode implements TypedWriterPort<MediaSample<ByteBuffer>>, UseBufferSourcePort<ByteBuffer> {
    private static final String TAG = "ByteBufferSampleXCHG";
    /**
     * Set once the end-of-stream flag has been handed on, so it is not sent again.
     */
    private static final int STATUS_BIT_EOS_SIGNALED = 2;
    /**
     * Set when the upstream link reports end of stream.
     */
    private static final int STATUS_BIT_EOS = 1;
    private TypedWriterPort<MediaSample<ByteBuffer>> sourcePortLink;
    private IndexedSampleSourcePort sinkPortLink;
    private int sampleRate;
    private int sampleByteSize;
    /**
     * Samples from the current input already copied into earlier output buffers; it shifts the pts
     * of the next output that starts inside that input.
     */
    private int packetSampleCount;
    private ArrayDeque<MediaSample<ByteBuffer>> inQueue = new ArrayDeque<>();
    private ArrayDeque<MediaSample<ByteBuffer>> outQueue = new ArrayDeque<>();
    private int status;

    public AudioSampleExchange(MediaNodeHost host, Looper looper) {
        super(host, looper);
    }

    @Override
    public void addSampleBuffer(int index, ByteBuffer buffer) {
        sendOrDispatchOutput(index, 0, buffer);
    }

    public void configure(MediaFormat mediaFormat) {
        sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        sampleByteSize = MediaFormatUtils.getAudioSampleByteSize(mediaFormat);
    }

    private void doCheckedEndOfStream() {
        // source is eof
        if ((status & STATUS_BIT_EOS) == 0) {
            return;
        }

        // already done
        if ((status & STATUS_BIT_EOS_SIGNALED) != 0) {
            return;
        }

        // Pending input carries the flag through the normal exchange. Without input, a waiting
        // output buffer is flipped (it may hold only partial data) and sent as the end marker.
        // Without either, the call does nothing and runs again from doExchange when a buffer
        // arrives.
        if (!inQueue.isEmpty()) {
            MediaSample<ByteBuffer> incoming = inQueue.getLast();

            incoming.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        } else if (!outQueue.isEmpty()) {
            MediaSample<ByteBuffer> outcoming = outQueue.removeFirst();

            ((Buffer) outcoming.buffer).flip();
            outcoming.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;

            sourcePortLink.writeSample(outcoming);
        } else {
            return;
        }

        status |= STATUS_BIT_EOS_SIGNALED;
    }

    private void doExchange() {
        while (!inQueue.isEmpty() && !outQueue.isEmpty()) {
            doExchangeOnce();
        }

        doCheckedEndOfStream();
    }

    private void doExchangeOnce() {
        MediaSample<ByteBuffer> inSample = inQueue.peekFirst();
        MediaSample<ByteBuffer> outSample = outQueue.peekFirst();

        // write sample time on first write
        if (0 == outSample.buffer.position()) {
            outSample.pts = inSample.pts + getPacketTimestampOffset();
            outSample.dts = inSample.dts + getPacketTimestampOffset();
        }
        outSample.flags = inSample.flags;

        int inRemaining = inSample.buffer.remaining();
        int outRemaining = outSample.buffer.remaining();

        // The input fits entirely. The output stays queued to collect more data unless this input
        // ends the stream, in which case it is flipped and sent now.
        if (inRemaining < outRemaining) {
            // consume inSample
            outSample.buffer.put(inSample.buffer);

            Logger.fv(TAG, "Node(%d, %s): partial packet size=%d flags=%d pts=%d ", host.getID(), host.getName(), inRemaining, outSample.flags, outSample.pts);

            if ((outSample.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                outSample = null;
            } else {
                ((Buffer) outSample.buffer).flip();
                outQueue.removeFirst();
            }

            inQueue.removeFirst();
            packetSampleCount = 0;
        } else {
            // fill outSample
            int originalLimit = inSample.buffer.limit();
            ((Buffer) inSample.buffer).limit(inSample.buffer.position() + outRemaining);
            outSample.buffer.put(inSample.buffer);
            ((Buffer) inSample.buffer).limit(originalLimit);

            ((Buffer) outSample.buffer).rewind();

            Logger.fv(TAG, "Node(%d, %s): send packet size=%d flags=%d pts=%d ", host.getID(), host.getName(), outRemaining, outSample.flags, outSample.pts);

            // recycle outSample
            outQueue.removeFirst();

            // recycle inSample
            if (inRemaining > outRemaining) {
                // For example, at 48000 Hz with sampleByteSize 4 and 4096-byte outputs, the second
                // output cut from one input gets pts + 1024 * 1000000 / 48000 = pts + 21333 us.
                packetSampleCount += outRemaining / sampleByteSize;
                // Data remains in this input, so this output cannot be the end of stream.
                outSample.flags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                inSample = null;
            } else {
                inQueue.removeFirst();
                packetSampleCount = 0;
            }
        }

        if (null != inSample) {
            Logger.fv(TAG, "Node(%d, %s): releasing one in sample", host.getID(), host.getName());
            // Only fully copied inputs reach here; partly consumed ones were set to null and stay
            // at the head of the queue.
            sinkPortLink.releaseSample(inSample.id, Long.MAX_VALUE);
        }
        if (null != outSample) {
            Logger.fv(TAG, "Node(%d, %s): releasing one out sample", host.getID(), host.getName());
            if ((outSample.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                status |= STATUS_BIT_EOS_SIGNALED;
            }
            sourcePortLink.writeSample(outSample);
        }
    }

    private long getPacketTimestampOffset() {
        return (long) packetSampleCount * 1_000_000 / sampleRate;
    }

    @Override
    protected void doInput(int index, int what, Object object) {
        // Runs on the handler thread after writeSample dispatches it.
        inQueue.addLast((MediaSample<ByteBuffer>) object);

        Logger.fv(TAG, "Node(%d, %s): doInput in=%d", host.getID(), host.getName(), inQueue.size());

        doExchange();
    }

    @Override
    protected void doOutput(int id, int what, Object object) {
        // Each consumer buffer is wrapped with its index as id and cleared, so its whole capacity
        // is free for packing.
        MediaSample<ByteBuffer> outSample = new MediaSample<>();
        outSample.id = id;
        outSample.buffer = (ByteBuffer) object;
        ((Buffer) outSample.buffer).clear();

        outQueue.addLast(outSample);

        Logger.fv(TAG, "Node(%d, %s): doOutput out=%d", host.getID(), host.getName(), outQueue.size());

        doExchange();
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index) {
        status |= STATUS_BIT_EOS;

        doCheckedEndOfStream();
    }

    @Override
    public TypedWriterPort<MediaSample<ByteBuffer>> getSinkPort(int index) {
        if (0 == index) {
            return this;
        }
        return null;
    }

    @Override
    public UseBufferSourcePort<ByteBuffer> getSourcePort(int index) {
        if (0 == index) {
            return this;
        }
        return null;
    }

    @Override
    protected int onBeforeStart() {
        // Both links must be set before start; otherwise -1 is returned.
        if (null == sourcePortLink) {
            Logger.fi(TAG, "Node(%d, %s): source port not connected", host.getID(), host.getName());
            return -1;
        }
        if (null == sinkPortLink) {
            Logger.fi(TAG, "Node(%d, %s): sink port not connected", host.getID(), host.getName());
            return -1;
        }
        return 0;
    }

    @Override
    public void recycleSample(MediaSample<ByteBuffer> sample) {

    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (0 == index) {
            setSinkPortLink((IndexedSampleSourcePort) port);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    void setSinkPortLink(IndexedSampleSourcePort port) {
        sinkPortLink = port;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (0 == index) {
            setSourcePortLink((TypedWriterPort<MediaSample<ByteBuffer>>) port);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    void setSourcePortLink(TypedWriterPort<MediaSample<ByteBuffer>> port) {
        sourcePortLink = port;
    }

    @Override
    public boolean writeSample(MediaSample<ByteBuffer> sample) {
        sendOrDispatchInput(0, 0, sample);
        return true;
    }
}
