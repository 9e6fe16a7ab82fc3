package com.taobao.taopai.mediafw;

/**
 * A source that hands its next sample to the given writer.
 */
public interface TypedProducerPort<T> extends ProducerPort {
    int produceSample(TypedWriter<T> writer);
}
