package com.taobao.taopai.mediafw;

/**
 * A source whose samples are held in indexed buffers, such as a codec's output buffers.
 */
public interface IndexedSampleSourcePort extends ProducerPort {
    /**
     * Gives the buffer of sample id back to the source, to be rendered at timestamp where that
     * applies.
     */
    void releaseSample(int id, long timestamp);
}
