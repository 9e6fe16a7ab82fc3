/*
 * Runs when an ObservableScrollView's scrolling has stopped. It sets the scroll state to 0, sends
 * state 0 to each scroll listener in the list's iteration order, and then clears the last update
 * time.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;

/**
 * 滚动停止回调任务
 */
class ObservableScrollIdleTask implements Runnable {

    final ObservableScrollView scrollView;

    ObservableScrollIdleTask(ObservableScrollView obj){
        this.scrollView = obj;
    }

    @Override
    public void run() {
        // 滚动停止
        this.scrollView.scrollState = 0;
        for (final ScrollChangeListener scrollChangeListener : scrollView.scrollListeners) {
            scrollChangeListener.onScrollStateChanged(0);
        }
        // The reset to -1 happens after the listeners run, so they still see the old update time.
        scrollView.lastScrollUpdateTime = -1;
    }
}
