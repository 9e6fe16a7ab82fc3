package com.taobao.taopai.mediafw;

/**
 * A sink that samples are written into; false when it cannot take the sample now.
 */
public interface TypedWriterPort<T> extends ConsumerPort {
    boolean writeSample(T sample);
}
