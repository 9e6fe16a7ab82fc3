/*
 * Works out where each template slot starts inside its chosen video, so that slots sharing one
 * file take consecutive pieces of it. The map holds, per file path, the offset at which the next
 * slot using that file should start.
 */
package com.taobao.tixel.pibusiness.select.cut;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Duration tracking engine for segment accumulation logic
 */
 class SegmentDurationTracker {
    private final Map<String, Long> durationByPath = new HashMap<>();

    /**
     * 计算视频起始偏移量
     * 并维护视频长度缓存
     */
     long resolveStartOffset(SubVideoBean bean) {
        // First use of a file starts at 0 and records this slot's length as the next offset.
        if (!durationByPath.containsKey(bean.getFilePath())) {
            durationByPath.put(bean.getFilePath(), bean.getDuration());
            return 0L;
        }
        long startTime = durationByPath.get(bean.getFilePath());
            long duration = 0;
            try {
                // If reading the real length fails, duration stays 0, so the check below always
                // resets the offset to 0.
                duration = MediaMetadataUtils.getDurationMillis(bean.mSelectPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: a 10000 ms file and three 4000 ms slots get offsets 0 and 4000; the third
            // would end at 12000, so it starts at 0 and the stored offset becomes 0.
            if (startTime + bean.mDurationMs > duration) {
                durationByPath.put(bean.getFilePath(), 0L);
                return 0L;
            }
            durationByPath.put(bean.getFilePath(), bean.getDuration() + startTime);
        return startTime;
    }
}
