/*
 * Base class for the list's row views. It keeps the callback it is built with, and the list
 * adapter calls bindSegment each time a position is bound.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseSegmentItemView<T> extends FrameLayout {
    protected SegmentCallback<T> callback;

    public BaseSegmentItemView(@NonNull Context context, SegmentCallback<T> segmentCallback) {
        super(context);
        callback = segmentCallback;
    }

    public abstract void bindSegment(Segment<T> item);
}
