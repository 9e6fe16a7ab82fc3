package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * Looks up components.
 */
public interface ComponentFinder {
    /**
     * Finds the component for the given id.
     */
    public Component findComponent(String id);
}
