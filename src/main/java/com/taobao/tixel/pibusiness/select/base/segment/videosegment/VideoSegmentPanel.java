/*
 * Vertical LinearLayout that VideoSegmentContainer sizes to 70dp and keeps hidden at first, at its
 * top-left.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

import android.content.Context;
import android.widget.LinearLayout;

class VideoSegmentPanel extends LinearLayout {

    VideoSegmentPanel(Context context, VideoSegmentMarker callback) {
        super(context);
        setOrientation(VERTICAL);
        initLayout();
    }

    private void initLayout() {
    }
}
