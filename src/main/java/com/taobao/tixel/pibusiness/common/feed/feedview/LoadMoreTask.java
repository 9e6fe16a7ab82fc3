/*
 * Polling task for load-more mode: while the container's flag stays set, it reposts itself every
 * 100 ms until isNearBottom returns true or NavBarHelper reports the activity finished.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import com.taobao.tixel.pifoundation.util.activity.NavBarHelper;

class LoadMoreTask implements Runnable {
    final FeedMultiContainer container;

    LoadMoreTask(FeedMultiContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        if (!container.mLoadMoreMode) {
            return;
        }

        if (!container.isNearBottom() && !NavBarHelper.isActivityFinish(container.getContext())) {
            container.postDelayed(this, 100);
        }
    }
}
