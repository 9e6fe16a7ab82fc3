/*
 * Passes non-null data unchanged to the dispatching event's callback. A null payload is dropped
 * without any callback.
 */
package com.taobao.umipublish.extension;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 数据转发监听器，将非空数据原样回传给事件
 */
final class ObjectForwardListener implements UmiTNodeTPModule.DataCallback {
    final EngineHost.DispatchEvent component;

    ObjectForwardListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onData(JSONObject data) {
        if (data == null) {
            return;
        }
        this.component.callback.onResult(this.component, data);
    }
}
