/*
 * Serializable state for a shoot-cut recording session: the live id, which recording in the series
 * this is, and the segment length in seconds.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import androidx.annotation.Keep;

import java.io.Serializable;

@kotlin.Metadata
@Keep
public final class ShootCutRTData implements Serializable {
    private long liveId;
    /**
     * Counts from 1, not 0.
     */
    private int recordIndex = 1;
    /**
     * Means 180 seconds, three minutes, until set.
     */
    private int segmentDurationS = 180;

    public final long getLiveId() {
        return this.liveId;
    }

    public final int getRecordIndex() {
        return this.recordIndex;
    }

    public final int getSegmentDurationS() {
        return this.segmentDurationS;
    }

    public final void setLiveId(long j) {
        this.liveId = j;
    }

    public final void setRecordIndex(int i) {
        this.recordIndex = i;
    }

    public final void setSegmentDurationS(int i) {
        this.segmentDurationS = i;
    }
}
