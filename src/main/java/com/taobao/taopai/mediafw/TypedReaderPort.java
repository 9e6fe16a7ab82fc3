package com.taobao.taopai.mediafw;

/**
 * A source that the downstream node reads its next sample from; null when none is ready.
 */
public interface TypedReaderPort<T> extends ProducerPort {
    T readSample();
}
