/*
 * Empty marker interface that callers pass to IZCachePushService.subscribePushMessage.
 */
package com.taobao.zcache;

public interface PushMessageListener {
}
