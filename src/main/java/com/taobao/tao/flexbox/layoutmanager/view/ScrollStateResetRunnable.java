/*
 * Puts an ObservableHorizontalScrollView back into scroll state 0, notifies each registered scroll
 * listener of state 0, and sets the pending time to -1.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;

class ScrollStateResetRunnable implements Runnable {
    final ObservableHorizontalScrollView owner;

    ScrollStateResetRunnable(ObservableHorizontalScrollView observableHorizontalScrollView) {
        owner = observableHorizontalScrollView;
    }

    @Override
    public void run() {
        // The state is set before the listeners are notified, so any listener that reads it sees
        // 0.
        owner.scrollState = 0;
        for (ScrollChangeListener scrollChangeListener : owner.scrollListeners) {
            scrollChangeListener.onScrollStateChanged(0);
        }
        owner.pendingTime = -1L;
    }
}
