/*
 * Mutable state of the composition view, filled in by CompositionUpdater and handed to a
 * ContentNotifier. Fields that are not refreshed keep their last values.
 */
package com.taobao.tixel.session.composition;

import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

public class CompositionState {
    public final int[] viewBox = new int[4];
    public int revision;
    public int cropFlags = 0;

    public int renderFlags = 0;

    public StickerTrack stickerTrack;

    public int videoWidth;
    public int videoHeight;
    public int zOrder;

    public TrackGroup trackGroup;

    /**
     * Stores the four values in array order. CompositionUpdater passes x, y, width and height.
     */
    public void setViewBox(int left, int top, int right, int bottom) {
        viewBox[0] = left;
        viewBox[1] = top;
        viewBox[2] = right;
        viewBox[3] = bottom;
    }

    public boolean isDirty;
}
