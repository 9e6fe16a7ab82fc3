/*
 * A failure callback that runs the base failure handling first and then removes its instance ID
 * from the cache manager.
 */
package com.alibaba.aliweex.hc.cache;

class InstanceCleanupCallback extends CacheManager.FailureCallback {
    final CacheManager cache;
    final String instanceId;

    InstanceCleanupCallback(CacheManager cache, String instanceId) {
        this.cache = cache;
        this.instanceId = instanceId;
    }

    @Override
    protected void onFailure(Object errorData) {
        super.onFailure(errorData);
        this.cache.removeInstance(this.instanceId);
    }
}
