/*
 * Forwards each JSON result that dispatchWeexResult builds for a float weex page to the
 * originating dispatch event's callback, unchanged.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

final class FloatWeexCallback implements UmiTNodeNavModule.ResultCallback {

    final EngineHost.DispatchEvent component;

    FloatWeexCallback(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onResult(JSONObject object) {
        component.callback.invoke(component, object);
    }
}
