package com.taobao.taopai.mediafw.impl;

/**
 * Edits the timeline of a stream while it is read: for each sample it tells the reader to deliver
 * it (0), seek (1), skip it (2) or end the stream (3), and maps sample times to composition times.
 */
public interface SeekingTimeEditor {

    /**
     * @return 0 deliver, 1 seek to getSeekTime, 2 skip the sample, 3 end of stream
     */
    int feedSample(long sampleTimeUs, int flags);

    /**
     * @return 1 to seek to getSeekTime and read on, anything else to end the stream
     */
    int feedEndOfStream(long streamDurationUs);

    long getSeekTime();

    long getCompositionTime(long sampleTimeUs);

    long getSampleTime(long compositionTimeUs);

    void reset();
}
