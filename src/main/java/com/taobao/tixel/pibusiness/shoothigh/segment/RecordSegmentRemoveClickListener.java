/*
 * Turns a click on a recorded segment's remove control into an unselect event for that segment's
 * item, sent to the item view's segment callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.segment;

import android.view.View;

import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;

final class RecordSegmentRemoveClickListener implements View.OnClickListener {
    final RecordSegmentItemView itemView;

    RecordSegmentRemoveClickListener(RecordSegmentItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        // The callback is read at click time, so a callback set or cleared after construction
        // takes effect; with none set the click does nothing.
        SegmentListener listener = this.itemView.getMCallback();
        if (listener != null) {
            listener.onSegmentUnselected(this.itemView.getItem());
        }
    }
}
