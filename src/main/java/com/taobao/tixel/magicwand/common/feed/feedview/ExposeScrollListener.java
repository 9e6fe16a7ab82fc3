/*
 * Scroll listener that reruns item exposure on its FeedRecyclerView each time scrolling comes to
 * rest.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ExposeScrollListener extends RecyclerView.OnScrollListener {

    final FeedRecyclerView feedRecyclerView;

    ExposeScrollListener(FeedRecyclerView feedRecyclerView) {
        this.feedRecyclerView = feedRecyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only the idle state triggers a pass, so dragging and settling states never run exposure.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            feedRecyclerView.handleItemExpose();
        }

    }
}
