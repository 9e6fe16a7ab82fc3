package com.taobao.tao.flexbox.layoutmanager.adapter.navigation;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * The host's navigation listener: an engine asks it for a hook of its own, registers that hook
 * while it renders and unregisters it on release.
 */
public interface NavigationHook {
    NavigationHook createHook(RenderManager engine);

    void register(NavigationHook hook);

    void unregister(NavigationHook hook);
}
