/*
 * Runs a filter graph, parsed from a spec string, as a media node. Each graph input is a SinkPort
 * that pulls audio samples from an upstream producer and writes them into the graph. Each graph
 * output is a SourcePort that reads samples from the graph for a downstream consumer. configure()
 * must run after construction and before any port is linked or fetched, because it sizes both port
 * arrays from the graph's input and output counts. The progress loop alternates between draining
 * every output and feeding the inputs the graph asks for. It stops when no consumer wants more,
 * when every output has ended, or when a requested input has nothing. Status bits record end of
 * stream for each port and for the whole node.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.FFFilterGraph;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

public class FilterGraphRunner extends AbstractHandlerNode
{
    private static final String TAG = "FilterGraphRunner";

    /**
     * On a sink port this is set once upstream has ended; on a source port, once the graph reports
     * end for that output; on the node, once every source port has it.
     */
    private static final int STATUS_BIT_EOS = 0x0001;
    /**
     * Used only on sink ports, so that writeEndOfStream reaches the graph at most once per input.
     */
    private static final int STATUS_BIT_EOS_SIGNALED = 0x0002;

    private FFFilterGraph graph = new FFFilterGraph();
    private SinkPort[] sinkPortList;
    private SourcePort[] sourcePortList;

    /**
     * Node-wide status; only STATUS_BIT_EOS is used, and it is set by doCheckedOutputEndOfStream.
     */
    private int status;

    /**
     * The spec is parsed right away, but the port arrays stay null until configure() runs.
     */
    public FilterGraphRunner(MediaNodeHost host, Looper looper, String filterSpec) {
        super(host, looper);
        this.graph.parse(filterSpec);
    }

    /**
     * Returns true once upstream has ended, so that an ended input is not counted as missing
     * input. The first call after end also writes the end into the graph.
     */
    private boolean doCheckedInputEndOfStream(int index, SinkPort port) {
        if ((port.status & STATUS_BIT_EOS) == 0) {
            return false;
        }
        if ((port.status & STATUS_BIT_EOS_SIGNALED) == 0) {
            Logger.formatDebug(TAG, "Node(%d, %s): sink port %d eos", host.getID(), host.getName(), index);
            graph.writeEndOfStream(index);
            port.status |= STATUS_BIT_EOS_SIGNALED;
        }
        return true;
    }

    /**
     * Repeated end-of-file from the same output does nothing. Node end is set only when every
     * output has ended: with two outputs, the first end marks and notifies only its own port.
     */
    private void doCheckedOutputEndOfStream(int index, SourcePort port) {
        if ((port.status & STATUS_BIT_EOS) != 0) {
            return;
        }
        port.status |= STATUS_BIT_EOS;
        host.notifySourcePortEndOfStream(index);
        boolean eos = true;
        for (SourcePort onePort : sourcePortList) {
            if ((onePort.status & STATUS_BIT_EOS) == 0) {
                eos = false;
            }
        }
        if (eos) {
            status |= STATUS_BIT_EOS;
        }
    }

    /**
     * For each input the graph currently requests, this pulls one sample through
     * link.produceSample, which calls back writeSample and so doWriteSample. A negative rv means
     * no sample. Inputs with a request count of 0 are skipped and do not affect the result.
     * Returns false if any requested input that has not ended produced nothing.
     */
    private boolean doInputOnce() {
        boolean allInputAvailable = true;
        for (int i = 0; i < sinkPortList.length; ++i) {
            final SinkPort port = sinkPortList[i];
            final int requestCount = graph.getBufferSourceRequestCount(i);
            Logger.formatVerbose(TAG, "Node(%d, %s): sink port %d request count %d", host.getID(), host.getName(), i, requestCount);
            if (requestCount > 0) {
                int rv = port.link.produceSample(port);
                if (rv < 0) {
                    if (!doCheckedInputEndOfStream(i, port)) {
                        Logger.formatVerbose(TAG, "Node(%d, %s): sink port %d no input: rv=%d", host.getID(), host.getName(), i, rv);
                        allInputAvailable = false;
                    }
                }
            }
        }
        return allInputAvailable;
    }

    /**
     * Each consumer pulls through readSample, which sets tried. The outer loop repeats while any
     * output produced data. A pass with no output returns whether any consumer tried to read,
     * meaning downstream still wants data and the graph needs more input.
     */
    private boolean doOutput() {
        for (;;) {
            boolean hasOutput = false;
            boolean hasRequest = false;
            for (int i = 0; i < sourcePortList.length; ++i) {
                final SourcePort port = sourcePortList[i];
                // The flag is reset so that only a read made in this pass counts as a request.
                port.tried = false;
                int rv = port.link.consumeSample(port);
                if (port.tried) {
                    hasRequest = true;
                }
                if (rv > 0) {
                    hasOutput = true;
                } else if (-541478725 == rv) { // AVERROR_EOF
                    doCheckedOutputEndOfStream(i, port);
                }
            }
            Logger.formatVerbose(TAG, "Node(%d, %s): pull graph output: output=%b request=%b", host.getID(), host.getName(),
                    hasOutput, hasRequest);
            if (hasOutput) {
                continue;
            }
            return hasRequest;
        }
    }

    /**
     * The buffer and pts go straight to the graph, and its return code goes back to the producer's
     * writeSample caller.
     */
    private int doWriteSample(int index, MediaSample<ByteBuffer> sample) {
        Logger.formatVerbose(TAG, "Node(%d, %s): writeAudio index=%d", host.getID(), host.getName(), index);
        return this.graph.writeAudio(index, sample.buffer, sample.pts);
    }

    /**
     * graph.configure() must come first, because the source and sink counts are read from the
     * configured graph.
     */
    public void configure() {
        this.graph.configure();
        final int inputCount = this.graph.getBufferSourceCount();
        this.sinkPortList = new SinkPort[inputCount];
        for (int i = 0; i < sinkPortList.length; ++i) {
            sinkPortList[i] = new SinkPort(i);
        }
        final int outputCount = this.graph.getBufferSinkCount();
        this.sourcePortList = new SourcePort[outputCount];
        for (int i = 0; i < sourcePortList.length; ++i) {
            sourcePortList[i] = new SourcePort(i);
        }
    }

    /**
     * Restricts output index to exactly one sample rate, sample format and channel count, all
     * taken from format. The channel layout is the default one for that channel count. A frameSize
     * of 0 or less leaves the graph's frame size unchanged.
     */
    public void configureAudio(int index, MediaFormat format, int frameSize) {
        final int[] sampleRateList = { format.getInteger(MediaFormat.KEY_SAMPLE_RATE) };
        final int[] sampleFormatList = { AVSupport.fromAndroidSampleFormat(MediaFormatUtils.getAudioSampleEncoding(format)) };
        final int[] channelCountList = { format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) };
        final long[] channelLayoutList = { AVSupport.getDefaultChannelLayout(channelCountList[0]) };
        graph.setAudioBufferSink(index, sampleRateList, sampleFormatList, channelLayoutList, channelCountList);
        if (frameSize > 0) {
            graph.setBufferSinkFrameSize(index, frameSize);
        }
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index) {
        // The bit is only marked here; the graph receives the end on the next doInputOnce pass in
        // the loop below.
        this.sinkPortList[index].status |= STATUS_BIT_EOS;
        doSinkPortProgress(index);
    }

    @Override
    protected void doSinkPortProgress(int index) {
        for (;;) {
            if (!doOutput()) {
                return;
            }
            if ((this.status & STATUS_BIT_EOS) > 0) {
                return;
            }
            if (this.sinkPortList.length <= 0) {
                return;
            }
            if (!doInputOnce()) {
                return;
            }
        }
    }

    @Override
    protected void doSourcePortProgress(int index) {
        // Downstream asked for data, so one round of input is fed before the full drain-and-feed
        // loop runs.
        doInputOnce();
        doSinkPortProgress(0);
    }

    @Override
    protected void doStart() {
        // Starting triggers a source progress, which feeds inputs and drains outputs.
        notifySourcePortProgress(0);
    }

    @Override
    protected void doStop() {
    }

    @Override
    public SimplePullPort getSinkPort(int index) {
        return this.sinkPortList[index];
    }

    @Override
    public SimplePushPort getSourcePort(int index) {
        return this.sourcePortList[index];
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        // A port that is not a TypedProducerPort throws ClassCastException here; the generic type
        // argument itself is not checked.
        this.sinkPortList[index].link = (TypedProducerPort<MediaSample<ByteBuffer>>) port;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        this.sourcePortList[index].link = (TypedConsumerPort<MediaSample<ByteBuffer>>) port;
    }

    private class SinkPort implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>>
    {
        TypedProducerPort<MediaSample<ByteBuffer>> link;
        int status;

        final int index;

        SinkPort(int index) {
            this.index = index;
        }

        @Override
        public void onSampleAvailable(ProducerPort socket) {
            Logger.formatVerbose(TAG, "Node(%d, %s): sink port sample available: %d", host.getID(), host.getName(), index);
            // No sample is read here; pulling happens in doInputOnce when the graph requests
            // input.
            notifySinkPortProgress(index);
        }

        @Override
        public int writeSample(MediaSample<ByteBuffer> source) {
            return doWriteSample(index, source);
        }
    }

    private class SourcePort implements SimplePushPort, TypedReader<MediaSample<ByteBuffer>>
    {
        final int index;

        TypedConsumerPort<MediaSample<ByteBuffer>> link;
        int status;
        boolean tried;

        public SourcePort(int index) {
            this.index = index;
        }

        @Override
        public int readSample(MediaSample<ByteBuffer> sample) {
            this.tried = true;
            // The count rv marks the valid span from the buffer's current position, and the
            // position is left unchanged. A negative rv, such as end-of-file, leaves the buffer
            // untouched and is returned to the consumer, so doOutput sees it as the consumeSample
            // result.
            final int rv = graph.readAudio(index, sample.buffer);
            if (rv >= 0) {
                sample.buffer.limit(sample.buffer.position() + rv);
            }
            return rv;
        }

        @Override
        public void requestSample() {
            Logger.formatVerbose(TAG, "Node(%d, %s): requestSample %d", host.getID(), host.getName(), index);
            // A request on any output triggers the same progress path.
            notifySourcePortProgress(0);
        }
    }
}
