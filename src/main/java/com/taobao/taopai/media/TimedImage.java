/*
 * Pairs a reference-counted content object, with its recycler passed through to AtomicRefCounted,
 * with orientation, width, height and a timestamp. configure copies size and orientation from an
 * ImageDescription, optionally combining the orientation with a hint through GraphicsUtil; the
 * timestamp is set separately.
 */
package com.taobao.taopai.media;

import androidx.annotation.NonNull;

import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.graphics.GraphicsUtil;

/**
 * Base class for a frame object.
 */
public class TimedImage<T> extends AtomicRefCounted<T> {
    private int orientation = 0;
    private int width;
    private int height;
    private long timestamp;

    public TimedImage(T content, Recycler<T> recycler) {
        super(content, recycler);
    }

    public void configure(@NonNull ImageDescription description) {
        this.orientation = description.orientation;
        this.width = description.width;
        this.height = description.height;
    }

    /**
     * Width and height come from the description unchanged; only the orientation is combined with
     * the hint.
     */
    public void configure(@NonNull ImageDescription description, int hint) {
        this.orientation = GraphicsUtil.combineOrientation(description.orientation, hint);
        this.width = description.width;
        this.height = description.height;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public final void setTimestamp(long timestampUs) {
        timestamp = timestampUs;
    }
}
