/*
 * Hands out start offsets for successive segments cut from the same file. Repeated uses of a path
 * advance through it and wrap back to zero once the next segment would pass the file's duration.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

import java.util.HashMap;
import java.util.Map;

class CutSelectStrategy {
    /**
     * File path mapped to the offset where the next segment from that file starts.
     */
    private final Map<String, Long> mPathTimeMap = new HashMap<>();

    /**
     * Example with 3000 ms segments and a 7000 ms file: the first call returns 0 and stores 3000,
     * the second returns 3000 and stores 6000. On the third, 3000+6000 exceeds 7000, so it returns
     * 0 and stores 0.
     */
    long getSegmentStartTime(SubVideoBean subVideoBean) {
        long time = 0;
        if (!mPathTimeMap.containsKey(subVideoBean.getFilePath())) {
            mPathTimeMap.put(subVideoBean.getFilePath(), subVideoBean.mDurationMs);
        } else {
            time = mPathTimeMap.get(subVideoBean.getFilePath());
            long maxTime = 0;
            try {
                // If the lookup throws, maxTime stays 0, so any positive segment duration wraps to
                // 0.
                maxTime = MediaMetadataSupport.getDurationMillis(subVideoBean.mSelectPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subVideoBean.mDurationMs + time > maxTime) {
                // Segment would run past the end of the file: start over from the beginning
                mPathTimeMap.put(subVideoBean.getFilePath(), 0L);
                time = 0;
            } else {
                mPathTimeMap.put(subVideoBean.getFilePath(), subVideoBean.mDurationMs + time);
            }
        }
        return time;
    }
}
