package com.taobao.taopai.mediafw;

/**
 * Takes a sample handed to it; returns a status, negative on failure.
 */
public interface TypedWriter<T> {
    int writeSample(T sample);
}
