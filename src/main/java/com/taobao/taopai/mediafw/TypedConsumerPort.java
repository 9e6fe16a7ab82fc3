package com.taobao.taopai.mediafw;

/**
 * A sink that asks the given reader to fill a sample of its own.
 */
public interface TypedConsumerPort<T> extends ConsumerPort {
    int consumeSample(TypedReader<T> reader);
}
