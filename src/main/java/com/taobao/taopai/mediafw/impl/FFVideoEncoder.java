/*
 * Encodes Image frames read from sink 0 with a VideoEncoderContext into a fixed pool of direct
 * buffers, and writes each encoded packet to source 0 as a MediaSample tagged with its buffer
 * index. A BitSet marks which buffers are free. A pass of doEncode runs while a buffer is free and
 * an image is available; downstream hands a buffer back through releaseSample, and doProgress
 * returns the index it receives to the pool. After end of stream arrives on the sink, a pass that
 * encodes nothing drains the encoder's delayed frames and then signals end of stream on source 0.
 * doStart must run before any pass, since it creates the packet and the buffers.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.Packet;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedReaderPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;

public class FFVideoEncoder extends AbstractHandlerNode implements IndexedSampleSourcePort, SimplePullPort {
    private static final String TAG = "FFVideoEncoder";

    /**
     * EOS is set when the sink reports end of stream; EOS_SIGNALED is set once end of stream has
     * been sent for source 0.
     */
    private static final int STATUS_BIT_EOS = 0x01;
    private static final int STATUS_BIT_EOS_SIGNALED = 0x02;

    private final VideoEncoderContext context;

    /**
     * One direct buffer per slot, and a set bit in bufferSet means that slot is free. Both are
     * sized by bufferCount, but the buffers and the free bits are created only in doStart.
     */
    private final ByteBuffer[] bufferList;
    private final BitSet bufferSet;
    private TypedReaderPort<Image> consumerPortLink;
    private TypedWriterPort sourcePortLink;
    /**
     * One packet is reused for every encode; its data is pointed at the chosen slot's buffer
     * before each call.
     */
    private Packet packet;
    private MediaFormat inputFormat;
    private MediaFormat outputFormat;

    /**
     * @see #STATUS_BIT_*
     */
    private int status = 0;

    public FFVideoEncoder(MediaNodeHost host, Looper looper, VideoEncoderContext context, int bufferCount) {
        super(host, looper);
        this.context = context;
        this.inputFormat = AVSupport.createInputFormat(context);
        this.outputFormat = AVSupport.createOutputFormat(context);
        this.bufferList = new ByteBuffer[bufferCount];
        this.bufferSet = new BitSet(bufferCount);
    }

    /**
     * Takes the lowest free slot: for example, free {1, 3} returns 1 and leaves {3}. Returns -1
     * when none is free.
     */
    private int acquireOutputBuffer() {
        if (this.bufferSet.isEmpty()) {
            return -1;
        }
        int i = this.bufferSet.nextSetBit(0);
        this.bufferSet.clear(i);
        return i;
    }

    /**
     * A pass stops when no slot is free or the reader has no image. The image is closed even if
     * encode throws. A non-positive result means the encoder held the frame back, so the slot goes
     * straight back to the pool.
     */
    private void doEncode() {
        boolean inputAvailable = false;

        for (; ; ) {
            final int id = this.acquireOutputBuffer();
            if (id < 0) {
                // no output buffer available
                Logger.formatDebug(TAG, "Node(%d, %s): no idle output buffer", this.host.getID(), this.host.getName());
                break;
            }

            Logger.formatDebug(TAG, "Node(%d, %s): acquiring input image", this.host.getID(), this.host.getName());
            final Image image = this.consumerPortLink.readSample();
            if (null == image) {
                // With no image, the unused slot goes back. If this pass did take input, another
                // pass is requested, so a later pass that finds none can reach the EOS drain
                // below.
                this.bufferSet.set(id);
                if (inputAvailable) {
                    this.notifySinkPortProgress(0);
                } else {
                    // no input
                    Logger.formatDebug(TAG, "Node(%d, %s): drained image queue", this.host.getID(), this.host.getName());
                }
                break;
            }
            inputAvailable = true;

            final ByteBuffer buffer = this.bufferList[id];
            this.packet.setData(buffer);
            final int ret;
            try {
                ret = this.context.encode(image, this.packet);
            } finally {
                image.close();
            }
            if (0 < ret) {
                this.sendOutputSample(this.packet, id, buffer);
            } else {
                Logger.formatDebug(TAG, "Node(%d, %s): frame is delayed", this.host.getID(), this.host.getName());
                this.releaseOutputBuffer(id);
            }
        }

        // Draining runs only after EOS and only on a pass that encoded no image; with no free slot
        // it returns at once.
        if (!inputAvailable && STATUS_BIT_EOS == (status & STATUS_BIT_EOS)) {
            this.doEncodeDelayed();
        }
    }

    /**
     * Calls encode without an image to pull out frames the encoder delayed, using one free slot
     * each. The first non-positive result ends the stream: the slot is returned, the signaled bit
     * is set and the host is told source 0 reached end of stream. If slots run out first, the loop
     * simply stops.
     */
    private void doEncodeDelayed() {
        Logger.formatDebug(TAG, "Node(%d, %s): encode delayed +", this.host.getID(), this.host.getName());
        for (; ; ) {
            final int id = this.acquireOutputBuffer();
            if (id < 0) {
                break;
            }
            final ByteBuffer buffer = this.bufferList[id];
            this.packet.setData(buffer);
            final int ret = this.context.encode(this.packet);
            if (0 < ret) {
                // process frame
                this.sendOutputSample(this.packet, id, buffer);
            } else {
                this.releaseOutputBuffer(id);
                this.status |= STATUS_BIT_EOS_SIGNALED;
                this.host.notifySourcePortEndOfStream(0);
                break;
            }
        }
        Logger.formatDebug(TAG, "Node(%d, %s): encode delayed -", this.host.getID(), this.host.getName());
    }

    /**
     * Requests another sink pass only when the pool was empty, since only then could doEncode have
     * stopped for lack of a slot.
     */
    private void releaseOutputBuffer(int id) {
        final boolean wasUnavailable = this.bufferSet.isEmpty();
        this.bufferSet.set(id);
        if (wasUnavailable) {
            this.notifySinkPortProgress(0);
        }
    }

    /**
     * The sample id is the slot index, which downstream hands back to releaseSample. Bit 1 of the
     * packet flags maps to the key frame flag. The buffer is exposed from 0 to the packet size: a
     * 4096-byte packet gives position 0 and limit 4096.
     */
    private void sendOutputSample(Packet packet, int id, ByteBuffer buffer) {
        MediaSample sample = new MediaSample<>();
        sample.id = id;
        sample.pts = packet.getPresentationTimestamp();
        sample.dts = packet.getDecodeTimestamp();
        sample.buffer = buffer;
        // key frame flag of the packet
        if (0 < (packet.getFlagSet() & 1)) {
            sample.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
        }

        final int size = packet.getSize();
        ((ByteBuffer) sample.buffer).position(0);
        ((ByteBuffer) sample.buffer).limit(size);

        Logger.formatVerbose(TAG, "Node(%d, %s): encode video: sample size=%d pts=%d", this.host.getID(), this.host.getName(), size, sample.pts);
        this.sourcePortLink.writeSample(sample);
    }

    @Override
    public void close() {
        this.context.close();
    }

    @Override
    protected void doProgress(int sourceIndex, int ctx, Object cookie) {
        this.releaseOutputBuffer(sourceIndex);
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int sinkIndex) {
        // EOS is set before encoding, so this same pass can drain if it finds no input; failures
        // go to the host as an error instead of propagating.
        this.status |= STATUS_BIT_EOS;
        try {
            this.doEncode();
        } catch (Throwable throwable) {
            this.host.sendError(throwable, 1537);
        }
    }

    @Override
    protected void doSinkPortProgress(int sinkIndex) {
        Logger.formatVerbose(TAG, "Node(%d, %s) sink port progress %d", this.host.getID(), this.host.getName(), sinkIndex);
        this.doEncode();
    }

    @Override
    protected void doStart() {
        // Each slot gets a 1 MiB direct buffer in native byte order and is marked free; with
        // bufferCount 0, every pass ends at once.
        this.packet = new Packet();
        for (int i = 0; i < this.bufferList.length; ++i) {
            this.bufferList[i] = ByteBuffer.allocateDirect(1024 * 1024);
            this.bufferList[i].order(ByteOrder.nativeOrder());
            this.bufferSet.set(i);
        }
    }

    public MediaFormat getInputFormat() {
        return inputFormat;
    }

    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    @Override
    public ConsumerPort getSinkPort(int sinkIndex) {
        // Index 0 returns this node itself; other indices return null here, while the link setters
        // throw.
        if (0 == sinkIndex) {
            return this;
        }
        return null;
    }

    @Override
    public IndexedSampleSourcePort getSourcePort(int sourceIndex) {
        if (0 == sourceIndex) {
            return this;
        }
        return null;
    }

    @Override
    protected int onBeforeStart() {
        // Both links must be set before starting; if either is missing, the method returns -1
        // without calling the superclass.
        if (null == this.sourcePortLink) {
            Logger.formatInfo(TAG, "Node(%d, %s): source port not connected", this.host.getID(), this.host.getName());
            return -1;
        }
        if (null == this.consumerPortLink) {
            Logger.formatInfo(TAG, "Node(%d, %s): sink port not connected", this.host.getID(), this.host.getName());
            return -1;
        }
        return super.onBeforeStart();
    }

    @Override
    public void onSampleAvailable(ProducerPort producerPort) {
        Logger.formatVerbose(TAG, "Node(%d, %s): onImageAvailable", this.host.getID(), this.host.getName());
        this.notifySinkPortProgress(0);
    }

    @Override
    public void releaseSample(int id, long timestamp) {
        Logger.formatVerbose(TAG, "Node(%d, %s): release output buffer %d", this.host.getID(), this.host.getName(), id);
        // The id is the slot index from sendOutputSample, passed on so doProgress can return that
        // slot to the pool.
        this.requestProgress(id);
    }

    @Override
    public void setSinkPortLink(int sinkIndex, ProducerPort port) {
        switch (sinkIndex) {
            case 0:
                // Unchecked cast: the producer linked to sink 0 must be a reader of Image.
                this.consumerPortLink = (TypedReaderPort<Image>) port;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setSourcePortLink(int sourceIndex, ConsumerPort port) {
        switch (sourceIndex) {
            case 0:
                this.sourcePortLink = (TypedWriterPort) port;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

}
