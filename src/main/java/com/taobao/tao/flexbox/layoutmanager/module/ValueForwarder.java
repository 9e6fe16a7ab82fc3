/*
 * Key-value store callback that hands whatever result it receives straight to the dispatch event's
 * own callback, without conversion.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.KeyValueStore.ValueCallback2;

final class ValueForwarder implements ValueCallback2 {
    final DispatchEvent bridge;

    ValueForwarder(DispatchEvent c1) {
        this.bridge = c1;
    }

    @Override
    public void onResult(Object result) {
        this.bridge.callback.respond(this.bridge, result);
    }
}
