package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * A component told when its view has been created; its content scrolls inside that view.
 */
public interface ViewLifecycleListener {
    void onViewCreated();
}
