/*
 * A failure callback that ignores the error and calls loadPage on the cache again. It passes the
 * same context, config, extras and success and failure callbacks it was built with.
 */
package com.alibaba.aliweex.hc.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

class FallbackLoadCallback extends CacheManager.FailureCallback {
    final CacheManager cache;
    final Context context;
    final JSONObject config;
    final JSONObject extras;
    final CacheManager.SuccessCallback successCallback;
    final CacheManager.FailureCallback failureCallback;

    FallbackLoadCallback(CacheManager cache, Context context, JSONObject config, JSONObject extras,
                         CacheManager.SuccessCallback successCallback, CacheManager.FailureCallback failureCallback) {
        this.cache = cache;
        this.context = context;
        this.config = config;
        this.extras = extras;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    protected void onFailure(Object error) {
        // The error is discarded and the extras go out with nothing added, unlike
        // LbsSuccessCallback, which adds an lbs entry before making the same loadPage call.
        this.cache.loadPage(this.context, this.config, this.extras, this.successCallback, this.failureCallback);
    }
}
