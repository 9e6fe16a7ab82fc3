/*
 * Adapts an AuthResultCallback to Weex for the open-settings call. The result map goes unchanged
 * to the matching JS callback, and a null callback is skipped.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * 跳转Settings调用返回
 */
class WeexOpenSettingsCallback implements AuthResultCallback {

    final ApWeexModule module;
    final JSCallback successCallback;
    final JSCallback failureCallback;

    WeexOpenSettingsCallback(ApWeexModule module, JSCallback successCallback, JSCallback failureCallback) {
        this.module = module;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        if (successCallback != null) {
            // On success the map holds action=open_settings, plus the type's result code when
            // AuthRequestListener reports.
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
