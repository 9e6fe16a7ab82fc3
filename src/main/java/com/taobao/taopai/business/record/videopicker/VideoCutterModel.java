/*
 * Mutable state for a video cutter: the source video size, a crop rectangle, an activation flag
 * and aspect-ratio settings, each set through its own setter.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Rect;

public class VideoCutterModel {

    private int aspectRatioBitmask;
    private int currentAspecRatio;
    private int height;
    /**
     * Final and returned by reference, so callers edit this same Rect in place.
     */
    private final Rect videoCropRect = new Rect();
    private int width;

    private boolean itemActivated;

    public void configureAspecRatio(int aspectRatioBitmask, int currentAspecRatio) {
        this.aspectRatioBitmask = aspectRatioBitmask;
        this.currentAspecRatio = currentAspecRatio;
        this.onVideoSizeChanged();
    }

    private void onVideoSizeChanged() {

    }

    public Rect getVideoCropRect() {
        return videoCropRect;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getVideoWidth() {
        return width;
    }

    public boolean hasActivatedItem() {
        return itemActivated;
    }

    public void setAspectRatio(int currentAspecRatio) {
        this.currentAspecRatio = currentAspecRatio;
        this.onVideoSizeChanged();
    }

    public void setItemActivated(boolean itemActivated) {
        this.itemActivated = itemActivated;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.onVideoSizeChanged();
    }
}
