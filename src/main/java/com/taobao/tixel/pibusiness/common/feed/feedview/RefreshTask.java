/*
 * Polling task for refresh mode: while the container's flag stays clear, it reposts itself every
 * 100 ms until isAtBottom returns true or NavBarHelper reports the activity finished.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import com.taobao.tixel.pifoundation.util.activity.NavBarHelper;

class RefreshTask implements Runnable {
    final FeedMultiContainer container;

    RefreshTask(FeedMultiContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        if (container.mLoadMoreMode) {
            return;
        }

        if (!container.isAtBottom() && !NavBarHelper.isActivityFinish(container.getContext())) {
            container.postDelayed(this, 100);
        }
    }
}
