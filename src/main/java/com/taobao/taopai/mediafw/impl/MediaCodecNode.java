/*
 * Wraps the codec of a codec context in a MediaCodecClientV21 made on realize, whose events reach
 * this node on its looper. Each input buffer the codec frees is queued as an index; when the node
 * is started this asks the upstream push port for a sample, and consumeSample fills the oldest
 * free buffer and queues it to the codec. End of input goes to the codec either as
 * signalEndOfInputStream for surface input or as one empty buffer flagged end of stream, sent at
 * once if a buffer is free, else when the next one arrives. Output buffers go to the subclass; a
 * format change is stored and reported as source port 0 configured.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A media node around a platform codec. Unless the codec takes its input from a surface, sink 0
 * takes coded or raw samples from the node upstream into the codec's input buffers; what comes
 * out is handed to the subclass, which passes it on.
 */
public abstract class MediaCodecNode extends AbstractMediaNode implements TypedConsumerPort<MediaSample<ByteBuffer>> {
    private static final String TAG = "MediaCodecNode";

    protected final MediaCodecContext codecContext;
    protected final int policySet;
    private final Looper looper;
    private final boolean surfaceModeOutput;
    /**
     * Fixed from the configured format; when true the node has no sink port.
     */
    private final boolean surfaceModeInput;
    /**
     * Indices of codec input buffers handed out but not yet queued back, oldest first.
     */
    private final ArrayDeque<Integer> freeInputBuffers = new ArrayDeque<>();

    private AbstractMediaCodecClient client;
    private Surface inputSurface;
    private MediaFormat outputFormat;
    private ProducerPort sinkPortLink;
    /**
     * Set when upstream ends; inputEndOfStreamQueued makes sure the empty end-of-stream buffer is
     * queued only once.
     */
    private boolean inputEndOfStream;
    private boolean inputEndOfStreamQueued;
    private boolean started;

    protected MediaCodecNode(MediaNodeHost host, Looper looper, MediaCodecContext codecContext,
                             boolean surfaceModeOutput, int policySet) {
        super(host);
        this.looper = looper;
        this.codecContext = codecContext;
        this.surfaceModeOutput = surfaceModeOutput;
        this.policySet = policySet;
        MediaFormat format = codecContext.getFormat();
        // A null format or one without a color format means byte-buffer input.
        this.surfaceModeInput = format != null && format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                && format.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        this.outputFormat = format;
    }

    public boolean isSurfaceModeInput() {
        return surfaceModeInput;
    }

    public boolean isSurfaceModeOutput() {
        return surfaceModeOutput;
    }

    public MediaFormat getInputFormat() {
        return codecContext.getFormat();
    }

    /**
     * The codec's output format once it told it, the configured format before that.
     */
    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * The format the codec itself reports for its output, or the known output format when the
     * codec cannot tell.
     */
    protected final MediaFormat guardedGetOutputFormat() {
        try {
            return codecContext.getCodec().getOutputFormat();
        } catch (Throwable e) {
            Logger.error(TAG, "getOutputFormat failed", e);
            return outputFormat;
        }
    }

    /**
     * The surface to draw the input into, for a codec that takes surface input; valid once the
     * node is realized.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public ConsumerPort getSinkPort(int portIndex) {
        // A surface-input codec exposes no sink port, and any index other than 0 gives null.
        return (0 == portIndex && !surfaceModeInput) ? this : null;
    }

    @Override
    public void setSinkPortLink(int portIndex, ProducerPort producerPort) {
        if (0 != portIndex) {
            throw new IndexOutOfBoundsException();
        }
        this.sinkPortLink = producerPort;
    }

    @Override
    public int realize() {
        // Realizing twice is a success without a new client. On failure the client is dropped so a
        // later realize can retry, and the host gets the error.
        if (client != null) {
            return MediaNode.RESULT_SUCCESS;
        }
        client = new MediaCodecClientV21(codecContext.getCodec(), this, looper);
        try {
            inputSurface = client.start();
        } catch (Throwable e) {
            Logger.error(TAG, "codec start failed", e);
            client = null;
            host.sendError(e, 0);
            return MediaNode.RESULT_INCOMPLETE;
        }
        return MediaNode.RESULT_SUCCESS;
    }

    @Override
    public int start() {
        int result = onBeforeStart();
        if (result < 0) {
            return result;
        }
        started = true;
        // Asks at once, so buffers freed while the node was only realized get used.
        requestInput();
        return MediaNode.RESULT_SUCCESS;
    }

    @Override
    public int stop() {
        // Only stops new input requests; the codec keeps running until unrealize stops it.
        started = false;
        return MediaNode.RESULT_SUCCESS;
    }

    @Override
    public int unrealize() {
        // A stop failure is logged, not reported. The free indices belong to the stopped codec, so
        // they are dropped.
        if (client != null) {
            try {
                client.stop();
            } catch (Throwable e) {
                Logger.error(TAG, "codec stop failed", e);
            }
            client = null;
        }
        freeInputBuffers.clear();
        return MediaNode.RESULT_SUCCESS;
    }

    @Override
    public void close() {
        // The codec is stopped before it is released.
        unrealize();
        try {
            codecContext.getCodec().release();
        } catch (Throwable e) {
            Logger.error(TAG, "codec release failed", e);
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    /**
     * Checked before the node starts; a negative answer keeps it from starting.
     */
    protected int onBeforeStart() {
        return MediaNode.RESULT_SUCCESS;
    }

    /**
     * The codec's output format as the node passes it on.
     */
    protected MediaFormat onOutputFormatAvailable(MediaFormat format) {
        return format;
    }

    protected abstract void doOutputBufferAvailable(int index, MediaCodec.BufferInfo info);

    void onInputBufferAvailable(int index) {
        freeInputBuffers.add(index);
        // When upstream already ended, this buffer carries the end-of-stream flag instead of
        // asking for more input; the oldest free index is the one used.
        if (inputEndOfStream && !inputEndOfStreamQueued && !surfaceModeInput && client != null) {
            inputEndOfStreamQueued = true;
            client.queueInputBuffer(freeInputBuffers.poll(), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        requestInput();
    }

    void onCodecError(Exception e) {
        Logger.error(TAG, "codec error", e);
        host.sendError(e, 0);
    }

    void onCodecOutputFormatChanged(MediaFormat format) {
        outputFormat = onOutputFormatAvailable(format);
        host.onSourcePortConfigured(0);
    }

    private void requestInput() {
        // Only push ports are asked, and only while started, before end of input and with a buffer
        // free.
        if (started && !inputEndOfStream && !freeInputBuffers.isEmpty() && sinkPortLink instanceof SimplePushPort) {
            ((SimplePushPort) sinkPortLink).requestSample();
        }
    }

    /**
     * Reads the next sample from upstream into a free input buffer; -1 when no buffer is free.
     */
    @Override
    public int consumeSample(TypedReader<MediaSample<ByteBuffer>> reader) {
        if (client == null || freeInputBuffers.isEmpty()) {
            return -1;
        }
        // peek, not poll: if the reader fails the index stays free for the next sample and is
        // taken only after a good read.
        final int index = freeInputBuffers.peek();
        final ByteBuffer buffer = client.getInputBuffer(index);
        if (buffer == null) {
            return -1;
        }
        buffer.clear();
        MediaSample<ByteBuffer> sample = new MediaSample<>();
        // The sample's id carries the codec buffer index.
        sample.id = index;
        sample.buffer = buffer;
        int size = reader.readSample(sample);
        if (size < 0) {
            return size;
        }
        freeInputBuffers.poll();
        // Queued from offset 0 with the size read and the pts and flags the reader set.
        client.queueInputBuffer(index, 0, size, sample.pts, sample.flags);
        return size;
    }

    @Override
    protected void onSinkPortLinkEndOfStream(int status) {
        // Recorded even with no client. Example: with no free buffer now, the next
        // onInputBufferAvailable queues the empty end-of-stream buffer.
        inputEndOfStream = true;
        if (client == null) {
            return;
        }
        if (surfaceModeInput) {
            client.signalEndOfInputStream();
        } else if (!freeInputBuffers.isEmpty()) {
            inputEndOfStreamQueued = true;
            client.queueInputBuffer(freeInputBuffers.poll(), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    protected final ByteBuffer guardedGetOutputBuffer(int index) {
        try {
            // On failure the host gets the error and the caller gets null, which it must check.
            return client.getOutputBuffer(index);
        } catch (Throwable e) {
            Logger.error(TAG, "getOutputBuffer failed", e);
            host.sendError(e, 0);
            return null;
        }
    }

    protected final void guardedReleaseOutputBuffer(int index) {
        try {
            // Renders to the surface only when the node outputs to a surface.
            client.releaseOutputBuffer(index);
        } catch (Throwable e) {
            Logger.error(TAG, "releaseOutputBuffer failed", e);
        }
    }

    protected final void guardedReleaseOutputBuffer(int index, long renderTimestampNanos) {
        try {
            client.releaseOutputBuffer(index, renderTimestampNanos);
        } catch (Throwable e) {
            Logger.error(TAG, "releaseOutputBuffer failed", e);
        }
    }
}
