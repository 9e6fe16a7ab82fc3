/*
 * Sits between row views and the group view's outer callback. Each call is forwarded to
 * groupView.callback when that callback is set; without it, the queries answer false. A click is
 * also applied locally afterwards: it marks only the clicked index as selected in the adapter,
 * even when no outer callback exists.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

class SegmentCallbackAdapter implements SegmentCallback {
    final SegmentGroupView groupView;

    SegmentCallbackAdapter(SegmentGroupView groupView) {
        this.groupView = groupView;
    }

    @Override
    public boolean canPrev() {
        if (groupView.callback != null) {
            return groupView.callback.canPrev();
        }
        return false;
    }

    @Override
    public boolean canNext() {
        if (groupView.callback != null) {
            return groupView.callback.canNext();
        }
        return false;
    }

    @Override
    public void onSegmentClick(Segment item) {
        if (groupView.callback != null) {
            groupView.callback.onSegmentClick(item);
        }
        groupView.adapter.selectSegment(item.index);
    }

    @Override
    public void onSegmentDeselected(Segment item) {
        if (groupView.callback != null) {
            groupView.callback.onSegmentDeselected(item);
        }
    }
}
