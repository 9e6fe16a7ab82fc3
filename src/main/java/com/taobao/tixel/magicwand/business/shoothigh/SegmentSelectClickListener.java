/*
 * Click handler that logs the same delete-cancel analytics event as the dialog cancel listener,
 * tagged with the segment's index.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;

final class SegmentSelectClickListener implements View.OnClickListener {
    final Segment segment;

    SegmentSelectClickListener(Segment segment) {
        this.segment = segment;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        Segment segment = this.segment;
        // With no segment the index argument is null, and the event is still sent.
        tracker.trackDeleteCancel(segment != null ? Integer.valueOf(segment.index) : null);
    }
}
