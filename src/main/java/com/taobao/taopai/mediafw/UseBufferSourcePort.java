package com.taobao.taopai.mediafw;

/**
 * A source whose samples are written into buffers owned by the node.
 */
public interface UseBufferSourcePort<T> extends ProducerPort {
    /**
     * Hands the source an empty buffer to fill, under the given index.
     */
    void addSampleBuffer(int index, T buffer);

    /**
     * Gives a sample that was written out back to the source, so its buffer can be reused.
     */
    void recycleSample(MediaSample<T> sample);
}
