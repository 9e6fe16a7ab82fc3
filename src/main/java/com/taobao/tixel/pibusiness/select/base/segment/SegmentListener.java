/*
 * Callbacks from segment cells: selection changes, plus queries on whether a previous or next
 * segment exists.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

public interface SegmentListener<T>
{
    void onSegmentSelected(SegmentItem<T> segment);

    boolean hasPrevious();

    boolean hasNext();

    void onSegmentUnselected(SegmentItem<T> segment);
}
