/*
 * When scrolling comes to rest, reports the first completely visible item as the current page
 * through notifyPageChanged, which ignores it if that page is already current.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class PagerScrollListener extends RecyclerView.OnScrollListener {
    final PagerComponent pager;
    PagerScrollListener(PagerComponent pager) {
        this.pager = pager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == 0 /* IDLE */) {
            int firstItem = pager.mLayoutManager.findFirstCompletelyVisibleItemPosition();
            pager.notifyPageChanged(firstItem);
        }
    }
}
