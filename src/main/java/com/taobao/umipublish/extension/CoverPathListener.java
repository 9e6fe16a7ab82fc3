/*
 * Forwards a data object to the dispatching event's callback only when it is non-null and carries
 * a non-empty coverPath string; anything else is dropped.
 */
package com.taobao.umipublish.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 封面路径事件监听器，coverPath 不为空时回传给事件
 */
final class CoverPathListener implements UmiTNodeTPModule.DataCallback{
    final EngineHost.DispatchEvent component;
    
    CoverPathListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onData(JSONObject data) {
        if (data == null) {
            return;
        }
        // A missing key and an empty string both count as empty here, so the event never receives
        // a result without a cover path.
        if (TextUtils.isEmpty(data.getString("coverPath"))) {
            return;
        }
        this.component.callback.onResult(this.component, data);
    }
}
