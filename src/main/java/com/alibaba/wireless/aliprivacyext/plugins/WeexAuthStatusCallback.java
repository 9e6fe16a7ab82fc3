/*
 * Adapts an AuthResultCallback to Weex for status queries. The result map goes unchanged to the
 * matching JS callback, and a null callback is skipped.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * 查询权限状态调用返回
 */
class WeexAuthStatusCallback implements AuthResultCallback {

    final ApWeexModule module;
    final JSCallback successCallback;
    final JSCallback failureCallback;

    WeexAuthStatusCallback(ApWeexModule module, JSCallback successCallback, JSCallback failureCallback) {
        this.module = module;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        if (successCallback != null) {
            // On success the map holds one entry per requested type, plus message and ret.
            successCallback.invoke(data);
        }
    }

    @Override
    public void onFailure(Map<String, Object> data) {
        if (failureCallback != null) {
            failureCallback.invoke(data);
        }
    }
}
