package com.taobao.taopai.mediafw;

/**
 * A sink that reads samples from its producer.
 */
public interface TypedReaderPort<T> extends ConsumerPort, TypedReader<T> {
}
