/*
 * Describes one audio extraction: the source path, an optional start and end in microseconds, and
 * how a duration in milliseconds is split into segments of about one minute. The getters recompute
 * the split from the current duration on every call, and with needSeg false they report one
 * segment and no length limit.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.extract;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@Keep
public class AudioExtractParam implements Serializable {
    public String inputPath;
    public long duration;

    private static final long DEFAULT_LIMIT_DURATION = TimeUnit.SECONDS.toMillis(60);
    private static final long ALONE_SEGMENT_THRESHHOLD = TimeUnit.SECONDS.toMillis(20);
    private long limitDuration = 0;
    private int segCount = 0;

    public boolean needSeg = true;
    /**
     * -1 means unset; AudioExtractor's cache key only includes the times when both are zero or
     * more.
     */
    public long mStartTimeUs = -1;
    public long mEndTimeUs = -1;

    /**
     * Example: 150000 ms leaves a remainder of 30000, so 3 segments: two of 60000 and a 30000 tail.
     * 130000 ms leaves 10000, under 20000, so that tail is merged into 2 segments of 65000.
     */
    private void calculate() {
        // Zero and negative durations land here too: one segment with the 60000 ms limit.
        if (duration <= DEFAULT_LIMIT_DURATION) {
            segCount = 1;
            limitDuration = DEFAULT_LIMIT_DURATION;
            return;
        }
        if (duration % DEFAULT_LIMIT_DURATION < ALONE_SEGMENT_THRESHHOLD) {
            segCount = (int) (duration / DEFAULT_LIMIT_DURATION);
            limitDuration = duration / segCount;
        } else {
            segCount = (int) (duration / DEFAULT_LIMIT_DURATION) + 1;
            limitDuration = DEFAULT_LIMIT_DURATION;
        }
    }

    public long getLimitDuration() {
        if (needSeg) {
            calculate();
            return limitDuration;
        } else {
            return Long.MAX_VALUE;
        }
    }

    public int getSegCount() {
        if (needSeg) {
            calculate();
            return segCount;
        } else {
            return 1;
        }
    }
}
