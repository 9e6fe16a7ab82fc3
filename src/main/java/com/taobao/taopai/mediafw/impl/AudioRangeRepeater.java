/*
 * Maps sample times from one selected time range of a source to composition times, so the range
 * can repeat until a total duration is reached. An offset grows by one pass length each time a
 * sample passes the range end or the stream ends, and the feed methods compare composition times
 * against the total duration. A Builder gathers the range, looping, duration and timestamp options
 * before construction.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.tixel.log.Logger;

public class AudioRangeRepeater implements SeekingTimeEditor {
    private static final String TAG = "AudioRangeRepeater";

    /**
     * Unset values default to an open-ended range from zero and no explicit duration.
     */
    public static class Builder {
        private long rangeStartUs;

        private long rangeEndUs;

        private boolean looping;

        private long durationUs;

        private boolean useSampleTimestamp;

        public Builder() {
            this.rangeEndUs = Long.MAX_VALUE;
            this.durationUs = 0;
        }

        public AudioRangeRepeater get() {
            return new AudioRangeRepeater(this);
        }

        /**
         * Priority order: looping is unbounded, then an explicit non-zero duration, then the range
         * length, which is unbounded for an empty or reversed range.
         */
        long getTotalDuration() {
            long duration;
            if (looping) {
                duration = Long.MAX_VALUE;
            } else if (0 != durationUs) {
                duration = durationUs;
            } else {
                duration = rangeEndUs <= rangeStartUs ? Long.MAX_VALUE : rangeEndUs - rangeStartUs;
            }
            return duration;
        }

        public Builder setDuration(long durationUs) {
            this.durationUs = durationUs;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setRange(long startUs, long endUs) {
            this.rangeStartUs = startUs;
            this.rangeEndUs = endUs;
            return this;
        }

        public Builder setUseSampleTimestamp(boolean useSampleTimestamp) {
            this.useSampleTimestamp = useSampleTimestamp;
            return this;
        }
    }

    private final long rangeStartUs;

    private final long rangeEndUs;

    private final long durationUs;

    /**
     * Composition time taken up by earlier passes; feedSample, feedEndOfStream and reset change
     * it.
     */
    private long timeOffsetUs;

    private final boolean useSampleTimestamp;

    private AudioRangeRepeater(Builder builder) {
        this.rangeStartUs = builder.rangeStartUs;
        // An empty or reversed range becomes open-ended. The total duration follows the same rule
        // through getTotalDuration.
        if (builder.rangeEndUs <= builder.rangeStartUs) {
            this.rangeEndUs = Long.MAX_VALUE;
            Logger.fe(TAG, "invalid range: %d -> %d", builder.rangeStartUs, builder.rangeEndUs);
        } else {
            this.rangeEndUs = builder.rangeEndUs;
        }
        this.durationUs = builder.getTotalDuration();
        this.useSampleTimestamp = builder.useSampleTimestamp;
    }

    @Override
    public int feedEndOfStream(long sampleTimeUs) {
        // Adds the distance from the range start to the end-of-stream time, so the next pass
        // continues after the audio actually played.
        timeOffsetUs += sampleTimeUs - rangeStartUs;

        if (timeOffsetUs >= durationUs) {
            return 3;
        }

        return 1;
    }

    @Override
    public int feedSample(long sampleTimeUs, int sampleSize) {
        // A sample at or past the range end closes this pass, so the full range length is added to
        // the offset.
        if (sampleTimeUs >= rangeEndUs) {
            timeOffsetUs += rangeEndUs - rangeStartUs;
            return 1;
        }
        if (sampleTimeUs < rangeStartUs) {
            Logger.fe(TAG, "BUG: sample time before selected range: %d < %d", sampleTimeUs, rangeStartUs);
            return 2;
        }
        // For example, with range 1000000..3000000 and one pass done (offset 2000000), a sample at
        // 1500000 maps to 500000 + 2000000 = 2500000.
        if (getCompositionTime(sampleTimeUs) >= durationUs) {
            return 3;
        }
        return 0;
    }

    @Override
    public long getCompositionTime(long sampleTimeUs) {
        long relativeTimeUs = Math.max(0, sampleTimeUs - rangeStartUs);

        // With useSampleTimestamp set, source timestamps pass through unchanged and the offset is
        // ignored.
        if (!useSampleTimestamp) {
            return relativeTimeUs + timeOffsetUs;
        }

        return sampleTimeUs;
    }

    @Override
    public long getSampleTime(long compositionTimeUs) {
        // Wraps into the range, for example composition 5500000 with range 1000000..3000000 gives
        // 1500000 % 2000000 = 1500000, plus the start = 2500000.
        compositionTimeUs %= rangeEndUs - rangeStartUs;
        compositionTimeUs += rangeStartUs;
        return compositionTimeUs;
    }

    @Override
    public long getSeekTime() {
        return rangeStartUs;
    }

    @Override
    public void reset() {
        this.timeOffsetUs = 0;
    }
}
