/*
 * Forwards the object that NavWrapperFragment builds from a returned page's intent extras to the
 * originating dispatch event's callback.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

final class NavResultCallback implements UmiTNodeNavModule.ResultCallback {

    final EngineHost.DispatchEvent component;

    NavResultCallback(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onResult(JSONObject object) {
        component.callback.invoke(component, object);
    }
}
