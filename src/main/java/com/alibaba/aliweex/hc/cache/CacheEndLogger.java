/*
 * End step of a caching flow that only writes a debug message to the cache message panel when the
 * flow finishes; the resulting manifest and the held store are not read.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class CacheEndLogger extends WorkFlow.EndAction<Package.Manifest2> {
    /**
     * 流程结束的日志
     */
    final PackageStore host;

    CacheEndLogger(PackageStore host) {
        this.host = host;
    }

    @Override
    public void end(Package.Manifest2 result) {
        logCacheEnd(result);
    }

    public void logCacheEnd (Package.Manifest2 manifest2) {
        WeexCacheMsgPanel.d("缓存模块到本地结束");
    }
}
