/*
 * Passes every bridge action and its raw parameters to the core's invokeDev and replies through
 * DevCallbackAdapter; without a core it replies with an error.
 */
package com.taobao.zcache.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.zcache.core.ZCacheManager;

public class DevInvokePlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (ZCacheManager.getCore() == null) {
            callback.error();
            return true;
        }
        ZCacheManager.getCore().invokeDev(action, params, new DevCallbackAdapter(this, callback));
        return true;
    }
}
