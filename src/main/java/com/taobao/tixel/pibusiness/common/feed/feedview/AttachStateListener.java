/*
 * Listens for its container leaving the window and then cancels any queued load-more and refresh
 * poll, so neither keeps reposting itself.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final FeedMultiContainer container;

    AttachStateListener(FeedMultiContainer container) {
        this.container = container;
    }

    /**
     * Nothing to do on attach; polls start only through startLoadMore and startRefresh.
     */
    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        container.removeCallbacks(container.loadMoreTask);
        container.removeCallbacks(container.refreshTask);
    }
}
