/*
 * Callbacks that segment cells send: item taps, delete taps, and whether to show index badges.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

public interface SegmentListener {
    void onItemClick(SegmentData data);
    void onDeleteClick(SegmentData data);

    boolean isShowIndexEnabled();
}
