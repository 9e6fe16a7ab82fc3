/*
 * Polling task posted by startLoadMore. Every 100 ms it tries to show the end footer, and it stops
 * once the list is near its end with a last holder laid out, once loading stops, or once
 * DeviceUtils reports the activity as finishing.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import com.taobao.tixel.util.system.DeviceUtils;

class LoadingWatcher implements Runnable {

    final FeedMultiContainer container;

    LoadingWatcher(FeedMultiContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        if (!this.container.loading) {
            return;
        }
        if (!this.container.isFooterShownAtEnd() && !DeviceUtils
            .isActivityFinish(this.container.getContext())) {
            this.container.postDelayed(this, 100);
        }
    }
}
