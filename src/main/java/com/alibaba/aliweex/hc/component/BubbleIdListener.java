/*
 * Forwards each bubble id reported by the bubble container to a JavaScript callback as
 * {"bubbleId": id}, keeping the callback alive so that repeated reports reach it.
 */
package com.alibaba.aliweex.hc.component;

import com.alibaba.aliweex.bubble.BubbleContainer;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

class BubbleIdListener implements BubbleContainer.OnBubbleIdListener {
  final WXBubbleComponent component;
  final JSCallback callback;
  
  BubbleIdListener(WXBubbleComponent component, JSCallback callback) {
    this.component = component;
    this.callback = callback;
  }
  
  @Override
  public void onBubbleId(int windowId) {
    HashMap<String,Integer> params = new HashMap<>();
    params.put("bubbleId", windowId);
    callback.invokeAndKeepAlive(params);
  }
}
