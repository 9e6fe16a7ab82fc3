/*
 * Concrete group view that hands row-view creation to the controller that owns it, so the
 * controller's subclass decides what each row shows.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

import android.content.Context;

class SegmentGroupViewImpl<T> extends SegmentGroupView {
    final SegmentController controller;

    SegmentGroupViewImpl(SegmentController controller, Context context, SegmentCallback<T> segmentCallback) {
        super(context, segmentCallback);
        this.controller = controller;
    }

    @Override
    public BaseSegmentItemView createItemView(Context context, SegmentCallback segmentCallback) {
        return controller.createItemView(context, segmentCallback);
    }
}
