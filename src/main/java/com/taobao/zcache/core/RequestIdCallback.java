/*
 * Holds a ZCacheCoreWrapper and a request id as a PushMessageListener; both are fixed at
 * construction.
 */
package com.taobao.zcache.core;

import com.taobao.zcache.PushMessageListener;

/**
 * 持有requestId的回调实现。
 */
class RequestIdCallback implements PushMessageListener {
    final ZCacheCoreWrapper wrapper;
    final long requestId;

    RequestIdCallback(ZCacheCoreWrapper coreWrapper, long requestId) {
        this.wrapper = coreWrapper;
        this.requestId = requestId;
    }
}
