/*
 * A success callback that merges a location result into the page-load extras and then calls
 * loadPage on the cache with the stored context, config, extras and callbacks.
 */
package com.alibaba.aliweex.hc.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

class LbsSuccessCallback extends CacheManager.SuccessCallback {
    final CacheManager cache;
    final JSONObject extras;
    final Context context;
    final JSONObject config;
    final CacheManager.SuccessCallback successCallback;
    final CacheManager.FailureCallback failureCallback;

    LbsSuccessCallback(CacheManager cache, JSONObject extras, Context context, JSONObject config,
                       CacheManager.SuccessCallback successCallback, CacheManager.FailureCallback failureCallback) {
        this.cache = cache;
        this.extras = extras;
        this.context = context;
        this.config = config;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    protected void onSuccess(Object result) {
        // A null result skips the put, so the extras get no lbs key, but loading still goes ahead.
        if (result != null) {
            // The extras object is the caller's and is changed in place, so anyone else holding it
            // sees the lbs entry.
            this.extras.put("lbs", result);
        }
        this.cache.loadPage(this.context, this.config, this.extras, this.successCallback, this.failureCallback);
    }
}
