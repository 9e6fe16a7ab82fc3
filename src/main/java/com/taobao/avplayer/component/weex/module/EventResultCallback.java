/*
 * Sends the outcome of a posted DW event back to a Weex script callback. On completion or
 * exception, "success" or "failure" is written under "result" into the given params map, and that
 * map is sent as JSON to the callback id for the module's instance. The map is changed in place,
 * so the caller's map holds the result too.
 */
package com.taobao.avplayer.component.weex.module;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventResult;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;

class EventResultCallback implements DWEventCallback {

  final DWInstanceModule module;
  final Map params;
  final String callback;

  EventResultCallback(DWInstanceModule module, Map params, String callback) {
    this.module = module;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public void onEventComplete(DWEventResult result, DWEventSubscriber sender) {
    // params is a raw Map, so this assignment compiles with an unchecked-conversion warning only.
    Map<String, String> res = params;
    res.put("result", "success");
    WXBridgeManager.getInstance().callback(module.mWXSDKInstance.getInstanceId(), callback,
                                           JSON.toJSONString(res));
  }

  @Override
  public void onEventException(DWEventSubscriber sender) {
    Map<String, String> res = params;
    res.put("result", "failure");
    WXBridgeManager.getInstance().callback(module.mWXSDKInstance.getInstanceId(), callback,
                                           JSON.toJSONString(res));
  }
}
