package com.taobao.taopai.mediafw;

/**
 * Fills a sample handed to it; returns a status, negative on failure.
 */
public interface TypedReader<T> {
    int readSample(T sample);
}
