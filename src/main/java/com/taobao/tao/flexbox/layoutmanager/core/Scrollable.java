package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * A component that scrolls, and lays out and renders its own children. Scrolling does nothing
 * unless the component implements it.
 */
public interface Scrollable {
    default void scrollTo(int x, int y, boolean animate) {
    }

    default void scrollBy(int x, int y, boolean animate) {
    }

    default void scrollToPositionWithNumber(int nodeId, boolean animate, int position, int offset) {
    }
}
