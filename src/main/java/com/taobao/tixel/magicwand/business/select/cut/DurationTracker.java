/*
 * Gives start offsets so that segments sharing a getFilePath() key take consecutive slices of the
 * selected media.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

import java.util.HashMap;
import java.util.Map;

class DurationTracker {
    private final Map<String, Long> durationCache;

    DurationTracker() {
        this.durationCache = new HashMap<>();
    }

    /**
     * The first call for a key returns 0 and stores mDurationMs. Later calls return the stored
     * offset and add mDurationMs to it, until the next slice would run past the media length,
     * which resets the offset to 0. Example with 3000 ms segments and 10000 ms media: 0, 3000,
     * 6000, then 0, because 9000 + 3000 exceeds 10000.
     */
    long computeStartTime(final SubVideoBean subVideoBean) {
        long value = 0L;
        if (!this.durationCache.containsKey(subVideoBean.getFilePath())) {
            this.durationCache.put(subVideoBean.getFilePath(), subVideoBean.mDurationMs);
        }
        else {
            final long longValue = this.durationCache.get(subVideoBean.getFilePath());
            long durationMillis;
            try {
                durationMillis = MediaMetadataUtils.getDurationMillis(subVideoBean.mSelectPath);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // An unreadable duration counts as 0, so any positive segment length resets the
                // offset.
                durationMillis = 0L;
            }
            if (subVideoBean.mDurationMs + longValue > durationMillis) {
                this.durationCache.put(subVideoBean.getFilePath(), 0L);
            }
            else {
                value = longValue;
                this.durationCache.put(subVideoBean.getFilePath(), subVideoBean.mDurationMs + longValue);
            }
        }
        return value;
    }
}
