/*
 * Forwards the back-cover list's horizontal scrolling to the owning DWBackCoverComponent's
 * callback. Any frame with positive dx reports onScrollFromStart, and coming to rest with item 0
 * fully visible reports onScrollToStart.
 */
package com.taobao.avplayer.component.client;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class BackCoverScrollListener extends RecyclerView.OnScrollListener {
    final DWBackCoverComponent backCoverComponent;

    BackCoverScrollListener(DWBackCoverComponent backCoverComponent) {
        this.backCoverComponent = backCoverComponent;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        // The cast assumes a LinearLayoutManager. Checking only IDLE reports the return to the
        // start once, after the fling has stopped.
        if ( newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            backCoverComponent.callback.onScrollToStart();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This runs on every scroll frame with positive dx, so one gesture can call
        // onScrollFromStart many times.
        if (dx > 0) {
            backCoverComponent.callback.onScrollFromStart();
        }
    }
}
