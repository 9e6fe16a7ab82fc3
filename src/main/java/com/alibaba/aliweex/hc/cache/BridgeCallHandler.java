/*
 * Adapts a handler base class to the cache manager's callbacks. The constructor passes the web
 * view, event, class type and method name up to the superclass, and keeps the cache plus a success
 * and a failure callback. The override a hands the event's JSON string to the success callback,
 * while b passes the event object itself to the failure callback.
 */
package com.alibaba.aliweex.hc.cache;

import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;
import android.taobao.windvane.webview.IWVWebView;

class BridgeCallHandler extends h {
    final CacheManager cache;
    final CacheManager.SuccessCallback successCallback;
    final CacheManager.FailureCallback failureCallback;

    BridgeCallHandler(CacheManager cache, IWVWebView webView, String event, String classType, String method,
                      CacheManager.SuccessCallback successCallback, CacheManager.FailureCallback failureCallback) {
        super(webView, event, classType, method);
        this.cache = cache;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void a(v event) {
        event.dK();
        String params = event.toJsonString();
        this.successCallback.onSuccess(params);
    }

    @Override
    public void b(v event) {
        this.failureCallback.onFailure(event);
    }
}
