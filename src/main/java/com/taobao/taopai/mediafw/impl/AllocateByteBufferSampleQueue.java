/*
 * Bounded buffering node between a push-style upstream and a pull-style downstream. consumeSample
 * reads each upstream sample into a newly allocated direct ByteBuffer, shifts its timestamps by
 * the start time and queues it; a sample landing in an empty queue posts a message that, when
 * handled, tells downstream it can pull. produceSample hands queued samples to the writer, asks
 * upstream for more when the queue is empty, and reports end of stream once upstream has ended and
 * the queue is drained. The buffer size must be set before start, and both links before realize.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.GuardedBy;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class AllocateByteBufferSampleQueue extends AbstractMediaNode
        implements TypedConsumerPort<MediaSample<ByteBuffer>>, TypedProducerPort<MediaSample<ByteBuffer>> {

    private static final String TAG = "SampleQueue";
    private static final int WHAT_SAMPLE_AVAILABLE = 1;

    private static final int STATUS_BIT_EOS = 0x01;

    @GuardedBy("this")
    private final ArrayDeque<MediaSample<ByteBuffer>> queue = new ArrayDeque<>();

    /**
     * Status bit set
     */
    @GuardedBy("this")
    private int status;

    /**
     * Bytes allocated for each sample; start throws while it is zero.
     */
    private int bufferSize;
    /**
     * Most samples held at once; with 10 queued, consumeSample refuses more input.
     */
    private int capacity = 10;
    /**
     * Added to each sample's pts and dts; for example, a start of 2,000,000 µs turns pts 40,000
     * into 2,040,000.
     */
    private long startTimeUs;

    private SimplePushPort sinkPortLink;
    private SimplePullPort sourcePortLink;

    public AllocateByteBufferSampleQueue(MediaNodeHost host) {
        super(host);
    }

    @Override
    public int consumeSample(TypedReader<MediaSample<ByteBuffer>> reader) {
        synchronized (this) {
            if (queue.size() >= capacity) {
                Logger.fw(TAG, "Node(%d, %s): sample queue is full", host.getID(), host.getName());
                // try again later
                return -11;
            }
        }

        MediaSample<ByteBuffer> sample = new MediaSample<>();
        sample.buffer = ByteBuffer.allocateDirect(bufferSize);
        int status = reader.readSample(sample);
        // Only a non-negative read status queues the sample; otherwise the status is passed back
        // and the new buffer is not kept.
        if (status >= 0) {
            sample.pts += startTimeUs;
            sample.dts += startTimeUs;
            boolean empty;
            synchronized (this) {
                empty = queue.isEmpty();
                queue.add(sample);
            }
            // Posting only when the queue goes from empty to non-empty wakes downstream once, and
            // later samples depend on downstream continuing to pull.
            if (empty) {
                host.postMessage(WHAT_SAMPLE_AVAILABLE, 0);
            }
        }
        return status;
    }

    @Override
    public TypedConsumerPort<MediaSample<ByteBuffer>> getSinkPort(int portIndex) {
        return (portIndex == 0) ? this : null;
    }

    @Override
    public TypedProducerPort<MediaSample<ByteBuffer>> getSourcePort(int portIndex) {
        return (portIndex == 0) ? this : null;
    }

    @Override
    public void onNodeMessage(int msg, int status) {
        switch (msg) {
            case WHAT_SAMPLE_AVAILABLE:
                // call out of the lock
                SimplePullPort sourcePortLink = this.sourcePortLink;
                // The link may be unset when the message arrives, in which case nothing is
                // notified.
                if (null != sourcePortLink) {
                    sourcePortLink.onSampleAvailable(this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSinkPortLinkEndOfStream(int status) {
        boolean empty;
        synchronized (this) {
            this.status |= STATUS_BIT_EOS;
            empty = queue.isEmpty();
        }
        // If samples remain, end of stream waits until produceSample drains them; with an empty
        // queue it is reported now, and downstream is woken to pull the end marker.
        if (empty) {
            host.notifySourcePortEndOfStream(0);
            SimplePullPort sourcePortLink = this.sourcePortLink;
            if (null != sourcePortLink) {
                sourcePortLink.onSampleAvailable(this);
            }
        }
    }

    @Override
    public int produceSample(TypedWriter<MediaSample<ByteBuffer>> writer) {
        MediaSample<ByteBuffer> sample;
        synchronized (this) {
            sample = queue.poll();
            // Holds the upstream end-of-stream bit, not queue emptiness; the stream ends only when
            // this bit is set and no sample is left.
            boolean empty = (0 != (status & STATUS_BIT_EOS));
            if ((null == sample) && empty) {
                host.notifySourcePortEndOfStream(0);
                // end of stream
                return -541478725;
            }
        }
        if (null == sample) {
            // With no sample and no end of stream, upstream is asked for more before the caller is
            // told to retry.
            sinkPortLink.requestSample();
            // try again later
            return -11;
        }
        // The writer's status is returned, and the polled sample is not put back even when that
        // status is a failure.
        return writer.writeSample(sample);
    }

    /**
     * Prepare the node for execution.
     */
    @Override
    public int realize() {
        // Both links are needed: produceSample calls the sink link, and message and end-of-stream
        // handling call the source link.
        if ((null == sourcePortLink) || (null == sinkPortLink)) {
            Logger.fd(TAG, "Node(%d, %s): realize: port not connected", host.getID(), host.getName());
            return RESULT_INCOMPLETE;
        }
        return RESULT_SUCCESS;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void setSinkPortLink(int portIndex, ProducerPort port) {
        if (0 != portIndex) {
            throw new IndexOutOfBoundsException();
        }
        // Raw casts: a port of any other type throws ClassCastException.
        setSinkPortLink((SimplePushPort) port);
    }

    void setSinkPortLink(SimplePushPort port) {
        this.sinkPortLink = port;
    }

    @Override
    public void setSourcePortLink(int portIndex, ConsumerPort port) {
        if (0 != portIndex) {
            throw new IndexOutOfBoundsException();
        }
        setSourcePortLink((SimplePullPort) port);
    }

    void setSourcePortLink(SimplePullPort port) {
        this.sourcePortLink = port;
    }

    public void setStartTime(long timeUs) {
        this.startTimeUs = timeUs;
    }

    @Override
    public int start() {
        // Checked here because consumeSample would otherwise allocate zero-byte buffers.
        if (0 == bufferSize) {
            throw new IllegalStateException("buffer size not set: " + bufferSize);
        }
        return MediaNode.RESULT_SUCCESS;
    }

    @Override
    public int stop() {
        return MediaNode.RESULT_SUCCESS;
    }

}
