/*
 * Pairs a start and end time with a list of Thumb objects; the list is stored as passed, not
 * copied.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import java.util.List;

public class ThumbGroup {
    public List<Thumb> mThumbList;
    public long mStartTime;
    public long mEndTime;

    public ThumbGroup(long startTime, long endTime, List<Thumb> thumbList) {
        mStartTime = startTime;
        mEndTime = endTime;
        mThumbList = thumbList;
    }
}
