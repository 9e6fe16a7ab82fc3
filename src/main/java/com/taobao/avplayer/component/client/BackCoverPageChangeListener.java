/*
 * Reacts to the back-cover pager's scroll states for the owning DWBackCoverComponent, reading and
 * writing its viewPager, mRecyclerView, callback, lastPageIndex, videoInfo and context fields
 * directly. Settling onto page 1 reports onScrollFromStart, and settling onto page 0 while the
 * list's first item is fully visible reports onScrollToStart. Idle states record the current page,
 * so a later settle onto page 1 from a different page commits one tracking event.
 */
package com.taobao.avplayer.component.client;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

class BackCoverPageChangeListener implements ViewPager.OnPageChangeListener {
    final DWBackCoverComponent backCoverComponent;

    BackCoverPageChangeListener(DWBackCoverComponent backCoverComponent) {
        this.backCoverComponent = backCoverComponent;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // getCurrentItem is read here as the page being settled onto, so page 1 means the pager is
        // leaving the start.
        if (state == ViewPager.SCROLL_STATE_SETTLING && backCoverComponent.viewPager
                .getCurrentItem() == 1) {
            if (backCoverComponent.callback != null) {
                backCoverComponent.callback.onScrollFromStart();
            }
        } else if (state == ViewPager.SCROLL_STATE_SETTLING && backCoverComponent.viewPager
                .getCurrentItem() == 0) {
            // The cast assumes mRecyclerView uses a LinearLayoutManager, and position 0 fully
            // visible means the list is also back at its start.
            if (backCoverComponent.callback != null && backCoverComponent.mRecyclerView != null
                    && ((LinearLayoutManager)backCoverComponent.mRecyclerView
                    .getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                backCoverComponent.callback.onScrollToStart();
            }

        }

        // lastPageIndex changes only at rest, so during the next settle it still holds the page
        // the gesture began from.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            backCoverComponent.lastPageIndex = backCoverComponent.viewPager.getCurrentItem();
        }
        // Example: idle on page 0 stores 0, and a swipe settling on page 1 gives 0 != 1, so one
        // event is committed. Settling back onto page 1 after resting there commits nothing.
        if (state == ViewPager.SCROLL_STATE_SETTLING
                && backCoverComponent.lastPageIndex != backCoverComponent.viewPager
                .getCurrentItem() && backCoverComponent.viewPager.getCurrentItem() == 1) {
            // The control name is videoCollectView when favor items are non-null and non-empty,
            // and videoItemView otherwise.
            String ctrlName = backCoverComponent.videoInfo.getFavorItems() != null
                    && backCoverComponent.videoInfo.getFavorItems().length() > 0 ? "videoCollectView"
                    : "videoItemView";
            backCoverComponent.context.mUTAdapter.commit("DWVideo",
                    "Button", ctrlName, backCoverComponent.context.getUTParams(), null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
