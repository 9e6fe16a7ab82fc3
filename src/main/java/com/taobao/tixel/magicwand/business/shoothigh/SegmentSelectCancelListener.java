/*
 * Dialog cancel listener that logs a delete-cancel analytics event for one segment, passing the
 * segment's index boxed as an Integer.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.content.DialogInterface;

import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;

final class SegmentSelectCancelListener implements DialogInterface.OnCancelListener {
    final Segment segment;

    SegmentSelectCancelListener(Segment segment) {
        this.segment = segment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        Segment segment = this.segment;
        // A null segment sends null in place of an index, so the event is still logged.
        tracker.trackDeleteCancel(segment != null ? Integer.valueOf(segment.index) : null);
    }
}
