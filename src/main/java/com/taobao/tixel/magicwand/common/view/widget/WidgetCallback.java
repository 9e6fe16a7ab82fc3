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

}
