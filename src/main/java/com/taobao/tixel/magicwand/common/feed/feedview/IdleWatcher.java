/*
 * Polling task posted by stopLoadMore. Every 100 ms it tries to hide the end footer, and it stops
 * once that succeeds, once loading restarts, or once DeviceUtils reports the context's activity as
 * finishing.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import com.taobao.tixel.util.system.DeviceUtils;

class IdleWatcher implements Runnable {

    final FeedMultiContainer container;

    IdleWatcher(FeedMultiContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        if (this.container.loading) {
            return;
        }
        if (!this.container.isFooterHiddenAtEnd() && !DeviceUtils
            .isActivityFinish(this.container.getContext())) {
            this.container.postDelayed(this, 100);
        }
    }
}
