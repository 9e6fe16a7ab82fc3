/*
 * Runnable carrying a request and its callback that, when run, hands both to the core returned by
 * ZCacheManager.getCore.
 */
package com.taobao.zcache;

import com.taobao.zcache.core.ZCacheManager;

final class ResourceRequestTask implements Runnable {
    final ResourceRequest request;
    final ResourceResponseCallback callback;

    ResourceRequestTask(ResourceRequest request, ResourceResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        ZCacheManager.getCore().getResource(request, callback);
    }
}
