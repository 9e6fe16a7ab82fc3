/*
 * Converts RecyclerView scroll deltas into a running total, because `onScrolled` reports only
 * `dx`/`dy`, not an absolute offset.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import androidx.recyclerview.widget.RecyclerView;

class ScrollTrackingListener extends RecyclerView.OnScrollListener {
    final BackToTopComponent owner;

    ScrollTrackingListener(BackToTopComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The total starts at 0 and sums every `dy`; for example, scrolls of 60 then 50 give 110,
        // which passes an offset of 100.
        owner.scrollY += dy;
        owner.updateButtonVisibility(owner.scrollY, owner.params.offset);
    }
}
