/*
 * Mutable state of one segment, shared by the adapter list and its cells.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

public class SegmentData {
    public long mDuration;
    public String mCoverPath;
    public boolean selected;
    public int mIndex;
    public boolean fixed;
}
