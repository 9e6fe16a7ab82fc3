/*
 * Broadcast receiver that waits for a scan result, passes its code to a module callback as a url,
 * and then unregisters itself. A missing or empty code is reported as an error carrying succeed
 * false and an empty url.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.CallbackError;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.ModuleCallback;

final class ScanResultReceiver extends BroadcastReceiver {
    final ModuleCallback callback;
    final DispatchEvent bridge;

    ScanResultReceiver(ModuleCallback d1, DispatchEvent c1) {
        this.callback = d1;
        this.bridge = c1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored and leave the receiver registered.
        if ("guangguang_scan".equals(intent.getAction())) {
            ScancodeResult result = (ScancodeResult) intent.getSerializableExtra("callback_result");
            JSONObject objectResult = new JSONObject();
            // Success needs a non-null result with a non-empty code.
            if (result != null && !TextUtils.isEmpty(result.code)) {
                objectResult.put("url", result.code);
                objectResult.put("succeed", true);
                this.callback.respond(this.bridge, objectResult);
            } else {
                objectResult.put("succeed", false);
                objectResult.put("url", "");
                this.callback.respond(this.bridge, new CallbackError("AC_ERR_FAILED", "get url failed", objectResult));
            }
            // Unregistering after either reply means one scan gets one answer; it goes through the
            // bridge's context, so registration must use that same context.
            this.bridge.getContext().unregisterReceiver(this);
        }
    }
}
