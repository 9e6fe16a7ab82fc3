/*
 * Attach-state listener for a FeedMultiContainer. When the container leaves the window, it cancels
 * the container's pending loading and idle footer watchers so they stop reposting themselves.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {

    final FeedMultiContainer container;

    AttachStateListener(FeedMultiContainer container) {
        this.container = container;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        container.removeCallbacks(container.loadingWatcher);
        container.removeCallbacks(container.idleWatcher);
    }
}
