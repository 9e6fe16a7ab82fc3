/*
 * Last handler of the status chain. Its next stays null, so it ends the walk by writing the final
 * flags, answering the event's callback and logging the JSON.
 */
package com.taobao.android.layoutmanager.poplayer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.log.TLog;

class LargeIconHandler extends GGPopPlaceholderManager.StatusHandler {

    final GGPopPlaceholderManager manager;

    LargeIconHandler(GGPopPlaceholderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    protected void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode) {
        json.put("largeIconMode", largeIconMode);
        json.put("largeIconPopIsShowing", manager.hasPlaceholder()); // 大角标弹窗是否显示中
        // A null event is still logged but gets no callback.
        if (event != null) {
            event.callback.onCallback(event, json);
        }
        TLog.loge("TnodeZCJ", "CallBack: " + json.toJSONString());
    }
}
