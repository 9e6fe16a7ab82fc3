/*
 * Bridges page-load outcomes to Weex JavaScript callbacks. On success it sends result success with
 * the loaded string under data; on failure it sends result fail with a fixed message. Either
 * callback may be null, and then that outcome is dropped without notice.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

class JsCallbackAdapter implements PackageRequester.PageLoadCallback {
    final WXAsyncRequireModule module;
    final JSCallback successCallback;
    final JSCallback failureCallback;

    JsCallbackAdapter(WXAsyncRequireModule module, JSCallback successCallback, JSCallback failureCallback) {
        this.module = module;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSuccess(final String loadResult) {
        if (successCallback != null) {
            JSONObject data = new JSONObject();
            data.put("result", "success");
            data.put("data", loadResult);
            successCallback.invoke(data);
        }
    }

    @Override
    public void onFailure() {
        if (failureCallback != null) {
            JSONObject data = new JSONObject();
            data.put("result", "fail");
            // The message is fixed because onFailure receives no arguments and so has no cause to
            // pass along.
            data.put("message", "process failed");
            failureCallback.invoke(data);
        }
    }
}
