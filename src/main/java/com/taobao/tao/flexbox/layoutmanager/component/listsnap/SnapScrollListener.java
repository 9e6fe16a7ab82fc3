/*
 * Tracks drag state and scroll direction for InstagramPageSnapHelper and calls snapToTarget when a
 * scroll started by a drag comes to rest.
 */
package com.taobao.tao.flexbox.layoutmanager.component.listsnap;

import androidx.recyclerview.widget.RecyclerView;

class SnapScrollListener extends RecyclerView.OnScrollListener {

    final InstagramPageSnapHelper snapHelper;

    SnapScrollListener(InstagramPageSnapHelper instagramPageSnapHelper) {
        super();
        snapHelper = instagramPageSnapHelper;
    }

    /**
     * Set by any nonzero movement since the last idle, so a touch that never moved the list does
     * not snap.
     */
    boolean mScrolled = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            snapHelper.scrollState = RecyclerView.SCROLL_STATE_DRAGGING;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mScrolled) {
                mScrolled = false;
                // Snap only when the scroll was ended by a drag, not by a fling snap
                if (snapHelper.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    snapHelper.snapToTarget();
                }
            }
            // Reset after every idle, so a later settle snaps only after a new drag has been seen.
            snapHelper.scrollState = RecyclerView.SCROLL_STATE_IDLE - 1;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            // Positive dy means movement toward later items; a purely horizontal move sets this to
            // false.
            snapHelper.scrollingDown = dy > 0;
            mScrolled = true;
        }
    }

}
