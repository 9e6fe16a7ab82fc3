/*
 * Finishes the direct-settings path. Method a fails with failRet and i succeeds with
 * action=open_settings; neither one reads the Intent or the exception.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 直接跳转Settings调用返回
 */
class SettingsIntentListener implements com.alibaba.wireless.aliprivacy.d.b.a {

    final AuthPluginCore core;
    final AuthResultCallback callback;

    SettingsIntentListener(AuthPluginCore core, AuthResultCallback callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void a(Exception e, Intent intent) {
        core.notifyFailure(callback, core.failRet, "调用失败", null);
    }

    @Override
    public void i(Intent intent) {
        //notify success
        Map<String, Object> data = new HashMap<>(1);
        // The only data key; message and ret are added by notifySuccess.
        data.put("action", "open_settings");
        core.notifySuccess(callback, core.successRet, "调用成功", data);
    }
}
