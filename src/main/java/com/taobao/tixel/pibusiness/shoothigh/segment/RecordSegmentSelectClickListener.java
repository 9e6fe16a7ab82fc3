/*
 * Turns a click on a recorded segment into a select event for the item the view shows, sent to the
 * item view's segment callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.segment;

import android.view.View;

import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;

final class RecordSegmentSelectClickListener implements View.OnClickListener {
    final RecordSegmentItemView itemView;

    RecordSegmentSelectClickListener(RecordSegmentItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        // The callback is looked up on every click; when it is null the click is dropped rather
        // than queued.
        SegmentListener listener = this.itemView.getMCallback();
        if (listener != null) {
            listener.onSegmentSelected(this.itemView.getItem());
        }
    }
}
