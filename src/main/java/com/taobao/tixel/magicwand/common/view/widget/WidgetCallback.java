package com.taobao.tixel.magicwand.common.view.widget;

/**
 * Callbacks for a widget's visibility changes and start/stop state, and for the header above it
 * (sticky, list at top). Every callback is optional.
 */
public interface WidgetCallback {

    default void onVisibilityChanged(boolean newVisibility) {
    }

    default boolean isActive() {
        return false;
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onHeaderSticky() {
    }

    default void setAtTop(boolean atTop) {
    }

    default void onActivated() {
    }

    default void setActive(boolean active) {
    }

    default boolean isAtTop() {
        return true;
    }

    default boolean isScrolledToTop() {
        return true;
    }

    default void scrollToTop() {
    }

    default void onReselected() {
    }

    default void setScrollEnabled(boolean canScroll) {
    }

    default boolean canGoBack() {
        return false;
    }

    default void pauseWebView() {
    }

    default void onStickChange() {
    }

    default void setPullToRefreshEnabled(boolean enabled) {
    }

}
