/*
 * A success callback that records the load time since startTime. It then unwraps data.resultValue
 * from a JSON result and passes that to the wrapped callback.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.fastjson.JSONObject;

class ResultUnwrapCallback extends CacheManager.SuccessCallback {
    final CacheManager cache;
    final long startTime;
    final CacheManager.SuccessCallback successCallback;

    ResultUnwrapCallback(CacheManager cache, long startTime, CacheManager.SuccessCallback successCallback) {
        this.cache = cache;
        this.startTime = startTime;
        this.successCallback = successCallback;
    }

    @Override
    protected void onSuccess(Object result) {
        // The base handling and the timing run before any unwrapping, so loadTime is set even when
        // nothing is forwarded.
        super.onSuccess(result);
        PerfMonitor.getInstance().loadTime = System.currentTimeMillis() - startTime;
        // If the result is not a JSONObject, or either level is missing, the wrapped callback is
        // not called and no failure is signalled.
        if (result instanceof JSONObject) {
            JSONObject content = ((JSONObject) result).getJSONObject("data");
            if (content != null) {
                content = content.getJSONObject("resultValue");
                if (content != null) {
                    this.successCallback.onSuccess(content);
                }
            }
        }
    }
}
