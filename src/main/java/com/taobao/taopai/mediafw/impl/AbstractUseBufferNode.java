/*
 * Source-only node that takes buffers from outside through addSampleBuffer, wraps them in pooled
 * samples and queues them for a subclass to dequeue and write to the single linked downstream
 * port. Samples handed back through recycleSample return to a cache for reuse. End of stream from
 * upstream sets a flag, and passing it downstream happens once; when the link allocates buffers, a
 * queued sample must exist to carry it. The queue, cache and status are guarded by the node's
 * monitor.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.tixel.log.Logger;

import java.util.ArrayDeque;

public abstract class AbstractUseBufferNode<T> extends AbstractMediaNode implements UseBufferSourcePort<T> {

    private static final String TAG = "UseBufferNode";

    private static final int WHAT_SEND_EOS = 1;

    /**
     * Bit 0x01 means upstream reached end of stream, and bit 0x02 means end of stream has already
     * gone downstream.
     */
    private static final int STATUS_BIT_EOS = 0x01;
    private static final int STATUS_BIT_EOS_SINGALED = 0x02;

    private final ArrayDeque<MediaSample<T>> sampleCache = new ArrayDeque<>();
    private final ArrayDeque<MediaSample<T>> queue = new ArrayDeque<>();
    private TypedWriterPort<MediaSample<T>> sourcePortLink;

    private int status;

    public AbstractUseBufferNode(MediaNodeHost host) {
        super(host);
    }

    @Override
    public void addSampleBuffer(final int tag, final T buffer) {
        boolean notify;
        synchronized (this) {
            MediaSample<T> sample = sampleCache.poll();
            if (null == sample) {
                sample = new MediaSample<>();
            }
            sample.id = tag;
            sample.buffer = buffer;

            // Only a buffer landing in an empty queue triggers onSampleAvailable, so the subclass
            // is woken once per drained queue, not once per buffer.
            if (0 == (status & STATUS_BIT_EOS)) {
                // this is a normal operation
                notify = queue.isEmpty();
            } else {
                // After end of stream, each arriving buffer posts a retry of the send, because an
                // allocating link may have been waiting for a sample to carry it.
                notify = false;
                host.postMessage(WHAT_SEND_EOS, 0);
            }
            queue.add(sample);
        }

        // Runs outside the lock, and the subclass hook may call dequeueSample.
        if (notify) {
            onSampleAvailable();
        }
    }

    /**
     * Puts an unused sample back at the queue's tail, so it comes out after any samples already
     * waiting.
     */
    protected final void cancelSample(MediaSample<T> sample) {
        synchronized (this) {
            queue.add(sample);
        }
    }

    protected final MediaSample<T> dequeueSample() {
        synchronized (this) {
            return queue.poll();
        }
    }

    /**
     * The signalled bit is set under the lock before notifying, so a repeat call returns early.
     * With an allocating link and an empty queue it returns without setting the bit, and a later
     * addSampleBuffer retries it through WHAT_SEND_EOS.
     */
    protected void doSendEndOfStream() {
        MediaSample<T> sample = null;

        synchronized (this) {
            if (0 != (status & STATUS_BIT_EOS_SINGALED)) {
                Logger.fv(TAG, "Host(%d, %s): EOS already signaled", host.getID(), host.getName());
                return;
            }

            if (sourcePortLink instanceof AllocateBufferSinkPort) {
                // the end of stream is carried by a queued sample
                sample = queue.poll();
                if (sample == null) {
                    Logger.fd(TAG, "Host(%d, %s): sample not available of EOS", host.getID(), host.getName());
                    return;
                }
            }

            status |= STATUS_BIT_EOS_SINGALED;
        }

        // The host notification and the carrier write both happen outside the lock.
        host.notifySourcePortEndOfStream(0);
        if (sample != null) {
            ((AllocateBufferSinkPort) sourcePortLink).writeEndOfStream(sample);
        }
    }

    /**
     * Writes straight to the link, which must be set; realize refuses to succeed without it.
     */
    protected final void enqueueSample(MediaSample<T> sample) {
        sourcePortLink.writeSample(sample);
    }

    @Override
    public final UseBufferSourcePort<T> getSourcePort(int portIndex) {
        return (0 == portIndex) ? this : null;
    }

    @Override
    public void onNodeMessage(int msg, int status) {
        switch (msg) {
            case WHAT_SEND_EOS:
                doSendEndOfStream();
                break;

            default:
                break;
        }
    }

    protected void onSampleAvailable() {
    }

    @Override
    protected final void onSinkPortLinkEndOfStream(int status) {
        Logger.fd(TAG, "Node(%d, %s): SinkPortLink EOS", host.getID(), host.getName());
        synchronized (this) {
            // update software state.
            this.status |= STATUS_BIT_EOS;
        }

        doSendEndOfStream();
    }

    /**
     * Prepare the node for execution.
     */
    @Override
    public int realize() {
        // Fails as incomplete until a source link is set, since enqueueSample and
        // doSendEndOfStream both use it.
        if (null == sourcePortLink) {
            Logger.fw(TAG, "Node(%d, %s) realize: source port not connected", host.getID(), host.getName());
            return RESULT_INCOMPLETE;
        }
        return super.realize();
    }

    @Override
    public void recycleSample(MediaSample<T> sample) {
        synchronized (this) {
            sampleCache.add(sample);
        }
    }

    @Override
    public final void setSourcePortLink(int portIndex, ConsumerPort port) {
        if (0 != portIndex) {
            throw new IndexOutOfBoundsException();
        }
        // Raw cast: the port must be a TypedWriterPort of samples, and any other ConsumerPort
        // throws ClassCastException.
        setSourcePortLink((TypedWriterPort) port);
    }

    final void setSourcePortLink(TypedWriterPort<MediaSample<T>> port) {
        this.sourcePortLink = port;
    }

}
