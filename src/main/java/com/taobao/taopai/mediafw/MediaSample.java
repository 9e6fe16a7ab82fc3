package com.taobao.taopai.mediafw;

/**
 * One media sample passed between nodes: its buffer, buffer index, timestamps in microseconds and
 * flags.
 */
public class MediaSample<T> {
    public int id;
    public T buffer;
    public long pts;
    public long dts;
    public int flags;
}
