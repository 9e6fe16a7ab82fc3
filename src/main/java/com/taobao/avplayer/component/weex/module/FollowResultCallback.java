/*
 * Sends the outcome of an addFollow event back to the weex page: completion or exception writes
 * "result" into the given map, which fastjson turns into JSON for the weex bridge under the
 * module's instance id and the callback id.
 */
package com.taobao.avplayer.component.weex.module;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventResult;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;

/** Answers the weex addFollow call with {"result":"success"} or {"result":"failure"}. */
class FollowResultCallback implements DWEventCallback {
    final DWInstanceModule module;
    final Map<String, String> result;
    /**
     * The weex callback id the bridge answers.
     */
    final String callback;

    FollowResultCallback(DWInstanceModule module, Map<String, String> result, String callback) {
        this.module = module;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onEventComplete(DWEventResult eventResult, DWEventSubscriber sender) {
        result.put("result", "success");
        // The instance id is read from the module only when the answer is sent, so the module's
        // weex instance must be set by then.
        WXBridgeManager.getInstance().callback(module.mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(result));
    }

    @Override
    public void onEventException(DWEventSubscriber sender) {
        result.put("result", "failure");
        WXBridgeManager.getInstance().callback(module.mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(result));
    }
}
