/*
 * Loads the next page when the list settles at its bottom. The check flag on the activity keeps a
 * second request from starting while one is still pending.
 */
package com.taobao.umipublish.biz.location;

import androidx.recyclerview.widget.RecyclerView;

class ScrollLoadListener extends RecyclerView.OnScrollListener {

    final ShareLinkLocationActivity activity;

    ScrollLoadListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false only at the bottom edge; checking the IDLE state fires
        // once per settled scroll and not on every frame.
        if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!activity.loading && !activity.lastPage) {
                // Set before the call, so another scroll event arriving during the request sees
                // loading and skips.
                activity.loading = true;
                activity.loadNextPage();
            }
        }
    }
}
