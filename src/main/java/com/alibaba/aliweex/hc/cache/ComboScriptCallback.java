/*
 * Completes a cache request once its combined script is ready: success caches the request's params
 * for the owner's instance, and failure removes that instance from the cache.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.fastjson.JSONObject;

class ComboScriptCallback implements PackageRequester.PageLoadCallback {
    final CacheRequest owner;
    final long startTime;
    final JSONObject params;

    ComboScriptCallback(CacheRequest owner, long startTime, JSONObject params) {
        this.owner = owner;
        this.startTime = startTime;
        this.params = params;
    }

    @Override
    public void onSuccess(final String combo) {
        // The time from startTime to now is shared through the PerfMonitor singleton; for example,
        // a start at 1000 ms and success at 1350 ms stores 350.
        PerfMonitor.getInstance().firstScreenTime = System.currentTimeMillis() - startTime;
        WeexCacheMsgPanel.log("首屏模块处理时间：" + PerfMonitor.getInstance().firstScreenTime);
        // The params object is changed in place, so the object handed to cacheInstance carries the
        // script.
        params.put("comboJSScript", combo);
        owner.cache.cacheInstance(owner.instanceId, params);
    }

    @Override
    public void onFailure() {
        owner.cache.removeInstance(owner.instanceId);
    }
}
