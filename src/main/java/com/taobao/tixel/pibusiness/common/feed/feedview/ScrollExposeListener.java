/*
 * Scroll listener that starts an exposure pass on its FeedRecyclerView each time scrolling comes
 * to rest, instead of on every scrolled frame.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ScrollExposeListener extends RecyclerView.OnScrollListener {
    final FeedRecyclerView recyclerView;

    ScrollExposeListener(FeedRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the change to idle counts; dragging and settling states are ignored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.recyclerView.handleItemExpose();
        }
    }
}
