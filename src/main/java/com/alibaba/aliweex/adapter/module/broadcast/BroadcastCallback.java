/*
 * Holds a WXBroadcastModule and the JSCallback to reach as a MessageCallback; both are final, so
 * they are fixed at construction.
 */
package com.alibaba.aliweex.adapter.module.broadcast;

import com.taobao.weaver.broadcast.MessageCallback;
import com.taobao.weex.bridge.JSCallback;

class BroadcastCallback implements MessageCallback {
  final WXBroadcastModule module;
  final JSCallback callback;

  BroadcastCallback(WXBroadcastModule module, JSCallback callback) {
    this.module = module;
    this.callback = callback;
  }
}
