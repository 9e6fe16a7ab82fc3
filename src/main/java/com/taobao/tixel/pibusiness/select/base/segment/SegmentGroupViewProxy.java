/*
 * Concrete SegmentGroupView that asks its owning BaseSegmentManager to build the item cells.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

import android.content.Context;

class SegmentGroupViewProxy extends SegmentGroupView
{
    final BaseSegmentManager owner;

    SegmentGroupViewProxy(BaseSegmentManager owner, Context context, SegmentListener listener)
    {
        super(context, listener);
        // Assigned after the super constructor returns. This works because cells are created only
        // later, during layout.
        this.owner = owner;
    }

    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentListener listener)
    {
        return owner.createItemView(context, listener);
    }
}
