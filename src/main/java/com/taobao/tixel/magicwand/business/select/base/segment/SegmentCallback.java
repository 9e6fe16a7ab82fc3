/*
 * Events that a row view reports upward, plus two yes/no queries answered by the owner.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

public interface SegmentCallback<T> {
    boolean canPrev();
    boolean canNext();
    void onSegmentClick(Segment<T> item);
    void onSegmentDeselected(Segment<T> item);
}
