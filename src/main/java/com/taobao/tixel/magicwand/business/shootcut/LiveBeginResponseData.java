/*
 * Live-begin reply data holding the live id and a duration, kept from code shrinking so its field
 * names survive.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import androidx.annotation.Keep;

@kotlin.Metadata
@Keep
public final class LiveBeginResponseData {
    private long liveId;
    /**
     * Starts at 300 until set.
     */
    private int duration = 300;

    public final int getDuration() {
        return this.duration;
    }

    public final long getLiveId() {
        return this.liveId;
    }

    public final void setDuration(int i) {
        this.duration = i;
    }

    public final void setLiveId(long j) {
        this.liveId = j;
    }
}
