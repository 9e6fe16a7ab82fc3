/*
 * Base class for one cell of the segment strip. Subclasses render a SegmentItem in bindItem, which
 * the adapter calls on every bind, and report taps through the stored listener.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseSegmentItemView<T> extends FrameLayout
{
    protected SegmentListener<T> listener;

    public BaseSegmentItemView(@NonNull Context context, SegmentListener<T> listener)
    {
        super(context);
        this.listener = listener;
    }

    public abstract void bindItem(SegmentItem<T> segmentItem);
}
