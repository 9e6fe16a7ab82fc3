package com.taobao.taopai.mediafw;

/**
 * A source whose samples are held in indexed buffers, such as a codec's output buffers.
 */
public interface IndexedSampleSourcePort extends ProducerPort {
}
