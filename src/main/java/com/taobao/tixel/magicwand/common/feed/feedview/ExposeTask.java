/*
 * Runnable that runs one exposure pass on its FeedRecyclerView; scheduleExpose posts it after a
 * delay.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

class ExposeTask implements Runnable {

    final FeedRecyclerView view;

    ExposeTask(FeedRecyclerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.handleItemExpose();
    }
}
