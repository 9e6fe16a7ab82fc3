package com.taobao.taobaoavsdk.spancache.library;

/**
 * A video's cache on disk, kept as spans (pieces of the file) that are downloaded and appended one
 * after another and read back by the playing proxy.
 */
public interface Cache {
    int getCachedLength();

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    int getSpanCount();

    boolean isRangeCached(int position, int length);

    void close() throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    /** Fills {@code range} with the next missing range from {@code startIndex}; false when none is missing. */
    boolean hasSpans(int startIndex, int[] range);

    boolean isCompleted();

    void initializeSpans(int length);

    int getSpanLength(int index);

    void append(byte[] data, int size) throws ProxyCacheException;

    /** Prepares writing at the span; false when it cannot be written. */
    boolean seekTo(int spanIndex);
}
