/*
 * A time span from mStartTime to mEndTime with its frames, a dirty flag and a start offset.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import java.util.ArrayList;
import java.util.List;

public class Segment {
    public final List<Frame> frames = new ArrayList();
    public long mEndTime;
    public long mStartTime;
    public boolean dirty;
    public long startOffset;

    public Segment(long j, long j2) {
        this.mStartTime = j;
        this.mEndTime = j2;
    }

    /**
     * A null or empty list leaves the current frames in place; otherwise the list's contents
     * replace them.
     */
    public void setFrames(List<Frame> list) {
        if (list != null && !list.isEmpty()) {
            this.frames.clear();
            this.frames.addAll(list);
        }
    }
}
