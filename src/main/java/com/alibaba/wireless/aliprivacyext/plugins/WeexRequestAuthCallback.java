/*
 * Adapts an AuthResultCallback to Weex for requestAuth. The result map goes unchanged to the
 * matching JS callback, and a null callback is skipped.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * 系统权限请求调用返回
 */
class WeexRequestAuthCallback implements AuthResultCallback {

    final ApWeexModule module;
    final JSCallback successCallback;
    final JSCallback failureCallback;

    WeexRequestAuthCallback(ApWeexModule module, JSCallback successCallback, JSCallback failureCallback) {
        this.module = module;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        if (successCallback != null) {
            successCallback.invoke(data);
        }
    }

    @Override
    public void onFailure(Map<String, Object> data) {
        if (failureCallback != null) {
            // A failure map carries only message and ret, with no per-type data.
            failureCallback.invoke(data);
        }
    }
}
