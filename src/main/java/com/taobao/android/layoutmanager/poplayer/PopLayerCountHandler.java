/*
 * Clears largeIconMode when PopLayer reports at least one resident20 layer and no placeholder is
 * registered, then forwards to the next handler.
 */
package com.taobao.android.layoutmanager.poplayer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

class PopLayerCountHandler extends GGPopPlaceholderManager.StatusHandler {

    final GGPopPlaceholderManager manager;

    PopLayerCountHandler(GGPopPlaceholderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    protected void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode) {
        JSONObject nowPopCount = PopLayer.queryNowPopCount();
        // With a placeholder registered the count is not inspected and poplayerStatus is true.
        // getIntValue yields 0 for a missing key, so only a positive count blocks the large icon.
        if (!manager.hasPlaceholder() && nowPopCount.containsKey("completeLayerType")) {
            JSONObject completeLayerType = nowPopCount.getJSONObject("completeLayerType");
            boolean containsResidentType = completeLayerType != null && completeLayerType.getIntValue("resident20") > 0;
            if (containsResidentType) {
                json.put("poplayerStatus", false);
                next.handle(event, json, false);
                // Returning here keeps the handler from forwarding twice.
                return;
            }
        }
        json.put("poplayerStatus", true);
        next.handle(event, json, largeIconMode);
    }
}
