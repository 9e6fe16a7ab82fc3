/*
 * Background task that reads the cache's isAvailable flag once and reports it to the state
 * callback.
 */
package com.taobao.alivfssdk.cache;

class SnapshotTask implements Runnable {

    final BaseCache outer;
    final CacheStore.StateCallback callback;

    SnapshotTask(BaseCache outer, CacheStore.StateCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onStateChanged(this.outer.isAvailable());
    }
}
