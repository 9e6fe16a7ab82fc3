package com.taobao.tao.flexbox.layoutmanager.module.element;

/**
 * Told of the scrolling of a page's scroll container: position changes, scroll state changes, and
 * nested scrolls.
 */
public interface ScrollChangeListener {
    void onScroll(int x, int y, int oldX, int oldY);

    void onScrollStateChanged(int state);

    void onNestScroll(int x, int y, int dx, int dy);
}
