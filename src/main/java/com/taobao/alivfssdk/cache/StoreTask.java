/*
 * Background task that stores a value through the owning cache's storeObject, which forwards to
 * putObject with option 0, then reports the key, the subKey and the returned success flag to the
 * status callback.
 */
package com.taobao.alivfssdk.cache;

class StoreTask implements Runnable {

    final BaseCache outer;
    final CacheStore.EntryStatusCallback callback;
    final String key;
    final String subKey;
    final Object value;

    StoreTask(BaseCache outer, CacheStore.EntryStatusCallback callback, String key, String subKey, Object value) {
        this.outer = outer;
        this.callback = callback;
        this.key = key;
        this.subKey = subKey;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.onEntryStatus(this.key, this.subKey, this.outer.storeObject(this.key, this.subKey, this.value));
    }

}
