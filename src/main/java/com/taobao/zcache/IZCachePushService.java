/*
 * Contract for subscribing a PushMessageListener to push messages by register id.
 */
package com.taobao.zcache;

import androidx.annotation.Keep;

@Keep
public interface IZCachePushService {
    public void subscribePushMessage(String registerId, PushMessageListener listener);
}
