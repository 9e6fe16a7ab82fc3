package com.taobao.taopai.mediafw.impl;

/**
 * Keeps the decoded frames between the in and out points (microseconds) and times them from the
 * in point; frames outside are dropped.
 */
public class FrameTrimmer implements SeekingTimeEditor {
    private final long inPointUs;
    private final long outPointUs;

    public FrameTrimmer(long inPointUs, long outPointUs) {
        this.inPointUs = inPointUs;
        this.outPointUs = outPointUs;
    }

    @Override
    public int feedSample(long pts, int flags) {
        if (pts < inPointUs) {
            return 1;
        }
        if (outPointUs > 0 && pts > outPointUs) {
            return 3;
        }
        return 0;
    }

    @Override
    public int feedEndOfStream(long streamDurationUs) {
        return 3;
    }

    @Override
    public long getSeekTime() {
        return inPointUs;
    }

    @Override
    public long getCompositionTime(long sampleTimeUs) {
        return sampleTimeUs - inPointUs;
    }

    @Override
    public long getSampleTime(long compositionTimeUs) {
        return compositionTimeUs + inPointUs;
    }

    @Override
    public void reset() {
    }
}
