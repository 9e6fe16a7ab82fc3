/*
 * Moves a fling forward one frame per run. Each run advances the layout's scroller, scrolls the
 * layout to the new Y only if it moved, and reposts itself until computeScrollOffset returns
 * false.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

class FlingRunnable implements Runnable {
    final ScrollableLayout layout;


    FlingRunnable(ScrollableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (this.layout.scroller.computeScrollOffset()) {
            int y = this.layout.scroller.getCurrY();
            int dy = y - this.layout.getScrollY();
            if (dy != 0) {
                this.layout.scrollTo(0, y);
            }
            this.layout.post(this);
        }
    }
}
