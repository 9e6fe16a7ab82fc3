/*
 * Timeline clip with start and end times, an offset, a selection flag and a list of thumbnail
 * frames.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import java.util.ArrayList;
import java.util.List;

public class TimelineClip {

    public long mStartTime;
    public long mEndTime;

    public long offset;

    public final List<ThumbFrame> segments = new ArrayList<>();

    public boolean selected;

    public TimelineClip(long startTime, long endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    /**
     * Replaces the segments only with a non-empty list; null or empty input keeps the current
     * frames. The list object itself is final, so outside references to it stay valid.
     */
    public void setSegments(List<ThumbFrame> segments) {
        if (null != segments) {
            if (!segments.isEmpty()) {
                this.segments.clear();
                this.segments.addAll(segments);
            }
        }
    }

}
