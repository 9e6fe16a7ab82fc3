package com.taobao.taopai.mediafw;

/**
 * A sink that allocates the buffers of the samples written into it.
 */
public interface AllocateBufferSinkPort<T> extends TypedWriterPort<T> {
    /**
     * Writes the last sample, marked as end of stream.
     */
    void writeEndOfStream(T sample);
}
