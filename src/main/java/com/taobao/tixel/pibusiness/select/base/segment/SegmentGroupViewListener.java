/*
 * Listener that SegmentGroupView hands to each item cell. Every callback forwards to the view's
 * outer listener when one is set, and a selection also makes the segment's index the only selected
 * row in the adapter.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

@SuppressWarnings("unchecked")
class SegmentGroupViewListener implements SegmentListener
{
    final SegmentGroupView groupView;

    SegmentGroupViewListener(SegmentGroupView groupView)
    {
        this.groupView = groupView;
    }

    @Override
    public void onSegmentSelected(SegmentItem segment)
    {
        if (groupView.listener != null)
        {
            groupView.listener.onSegmentSelected(segment);
        }
        // Runs after the outer callback, so that listener still sees the old selection flags. It
        // needs segment.index to equal the adapter position.
        groupView.adapter.selectPosition(segment.index);
    }

    @Override
    public boolean hasPrevious()
    {
        if (groupView.listener != null)
        {
            return groupView.listener.hasPrevious();
        }
        return false;
    }

    @Override
    public boolean hasNext()
    {
        if (groupView.listener != null)
        {
            return groupView.listener.hasNext();
        }
        return false;
    }

    @Override
    public void onSegmentUnselected(SegmentItem segment)
    {
        if (groupView.listener != null)
        {
            groupView.listener.onSegmentUnselected(segment);
        }
    }
}
