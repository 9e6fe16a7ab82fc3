/*
 * Fills free buffers from AbstractUseBufferNode with data from a reader and queues them, and asks
 * the linked push port for more when a sample becomes available.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;

public class UseBufferSampleQueue<T>
    extends AbstractUseBufferNode<T>
    implements TypedConsumerPort<MediaSample<T>>
{
    private static final String TAG = "UseBufferSampleQueue";

    private SimplePushPort sinkPortLink;

    public UseBufferSampleQueue(MediaNodeHost host)
    {
        super(host);
    }

    private void setSinkPortLink(SimplePushPort sinkPortLink)
    {
        this.sinkPortLink = sinkPortLink;
    }

    @Override
    public int consumeSample(TypedReader<MediaSample<T>> reader)
    {
        MediaSample<T> sample;

        for (;;) {
            // With no free sample the reader is not called and -11 is returned.
            if (null == (sample = dequeueSample())) {
                // TODO checked unsignaled EOS
                return -11;
            }

            final int result = reader.readSample(sample);

            // A failed read hands the sample back through cancelSample instead of queueing it and
            // returns the reader's code unchanged.
            if (result < 0) {
                // TODO error
                cancelSample(sample);
                return result;
            }

            // Only a successful read queues the sample; the loop always returns in its first pass.
            enqueueSample(sample);

            return result;
        }
    }

    @Override
    public TypedConsumerPort<MediaSample<T>> getSinkPort(int portId)
    {
        return (0 == portId) ? this : null;
    }

    @Override
    protected void onSampleAvailable()
    {
        // Needs setSinkPortLink to have run first.
        this.sinkPortLink.requestSample();
    }

    @Override
    public void setSinkPortLink(int portId, ProducerPort source)
    {
        switch (portId) {
        case 0:
            // The producer must be a SimplePushPort or the cast throws.
            setSinkPortLink((SimplePushPort)source);
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }
}
