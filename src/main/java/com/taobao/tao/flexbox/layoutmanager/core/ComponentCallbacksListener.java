/*
 * Hooked into Android's component callbacks, it calls DataUriDecoder.clean() when the system
 * reports low memory and does nothing on configuration changes.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

/**
 * Frees decoded images of an engine's pages when memory runs low.
 */
class ComponentCallbacksListener implements ComponentCallbacks {
    final RenderManager engine;

    ComponentCallbacksListener(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        DataUriDecoder.clean();
    }
}
