/*
 * WebSocketAdapter bound to a config module that does nothing. Both config lookups return null
 * whatever name, key or default value is passed, so callers get null rather than their default.
 * Listener registration, unregistration and destroy have no effect.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.adapter.BundleManager;
import com.alibaba.aliweex.adapter.WebSocketAdapter;
import java.util.Map;

class EmptyConfigAdapter implements WebSocketAdapter {
    final WXConfigModule configModule;
    @Override
    public String getConfig(String name, String key, String defaultValue) {
        return null;
    }

    @Override
    public Map<String, String> getConfigs(String name) {
        return null;
    }

    @Override
    public void registerListeners(String[] keys, BundleManager listener) {


    }

    @Override
    public void unregisterListeners(String[] keys, BundleManager listener) {

    }

    @Override
    public void destroy() {

    }

    EmptyConfigAdapter(WXConfigModule module) {
        this.configModule = module;
    }



}
