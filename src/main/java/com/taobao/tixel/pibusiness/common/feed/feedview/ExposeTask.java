/*
 * Runnable that runs one exposure pass on its recycler view; postExposeCheck schedules it after
 * 300 ms.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

class ExposeTask implements Runnable {
    final FeedRecyclerView recyclerView;

    ExposeTask(FeedRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        recyclerView.handleItemExpose();
    }
}
