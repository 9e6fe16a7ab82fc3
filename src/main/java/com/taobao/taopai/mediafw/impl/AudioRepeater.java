/*
 * Repeats a source stream by adding a base time that grows by the stream length at each end of
 * stream, and reports 3 from the feed methods once composition time reaches the out point. The
 * segment length is learned at the first end of stream and then used to map composition times back
 * to source times.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRepeater implements SeekingTimeEditor {
    private final long inPointUs;

    private final long outPointUs;

    private long baseTimeUs;

    private long segmentDurationUs;

    public AudioRepeater(long in, long out) {
        this.inPointUs = in;
        this.outPointUs = out;

        this.baseTimeUs = in;
    }

    @Override
    public int feedEndOfStream(long sampleTimeUs) {
        segmentDurationUs = sampleTimeUs;

        // For example, with in 0 and an end of stream at 3000000, the next pass maps a sample at
        // 1000000 to 4000000.
        baseTimeUs += sampleTimeUs;

        if (baseTimeUs >= outPointUs) {
            return 3;
        }

        return 1;
    }

    @Override
    public int feedSample(long sampleTimeUs, int sampleSize) {
        if (getCompositionTime(sampleTimeUs) >= outPointUs) {
            return 3;
        }

        return 0;
    }

    @Override
    public long getCompositionTime(long sampleTimeUs) {
        return baseTimeUs + sampleTimeUs;
    }

    @Override
    public long getSampleTime(long compositionTimeUs) {
        // Until one pass has finished, the segment length is unknown and no wrap is applied.
        if (0 != segmentDurationUs) {
            compositionTimeUs %= segmentDurationUs;
        }
        return compositionTimeUs + inPointUs;
    }

    @Override
    public long getSeekTime() {
        // Returns -inPointUs while the base time is negative, otherwise 0.
        return baseTimeUs < 0 ? -inPointUs : 0;
    }

    @Override
    public void reset() {
        baseTimeUs = inPointUs;

        segmentDurationUs = 0;
    }
}
