package com.taobao.taopai.mediafw;

/**
 * A sink that samples are written into.
 */
public interface TypedWriterPort<T> extends ConsumerPort, TypedWriter<T> {
}
