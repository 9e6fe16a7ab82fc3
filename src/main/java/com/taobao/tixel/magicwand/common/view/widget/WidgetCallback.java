package com.taobao.tixel.magicwand.common.view.widget;

/**
 * Callbacks for a widget's visibility changes and start/stop state.
 */
public interface WidgetCallback {

    void onVisibilityChanged(boolean newVisibility);

    boolean isActive();

    void onStart();

    void onStop();

}
