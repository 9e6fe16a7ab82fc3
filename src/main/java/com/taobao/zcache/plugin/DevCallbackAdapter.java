/*
 * Turns a core dev-command result into a JS bridge reply, calling success or error according to
 * the flag.
 */
package com.taobao.zcache.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.zcache.core.IZCacheCore;

import org.json.JSONException;
import org.json.JSONObject;

class DevCallbackAdapter implements IZCacheCore.DevCallback {
    final DevInvokePlugin plugin;
    final WVCallBackContext callback;

    DevCallbackAdapter(DevInvokePlugin plugin, WVCallBackContext callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void finish(boolean succ, String result) {
        WVResult wrappedResult = new WVResult();
        try {
            // For example, {"a":1} becomes the reply data itself, while plain text throws
            // JSONException and takes the fallback below.
            wrappedResult.setData(new JSONObject(result));
        } catch (JSONException e) {
            // 非 JSON 结果放入 message 字段
            wrappedResult.addData("message", result);
        }

        if (succ) {
            this.callback.success(wrappedResult);
        } else {
            this.callback.error(wrappedResult);
        }
    }
}
