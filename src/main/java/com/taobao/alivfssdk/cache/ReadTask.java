/*
 * Background task that calls deleteEntry on the owning cache with its key and subKey, then hands
 * that boolean result, together with the same key and subKey, to the entry callback.
 */
package com.taobao.alivfssdk.cache;

class ReadTask implements Runnable {

    final BaseCache outer;
    final CacheStore.EntryCallback callback;
    final String key;
    final String subKey;

    ReadTask(BaseCache outer, CacheStore.EntryCallback callback, String key, String subKey) {
        this.outer = outer;
        this.callback = callback;
        this.key = key;
        this.subKey = subKey;
    }

    @Override
    public void run() {
        this.callback.onEntry(this.key, this.subKey, this.outer.deleteEntry(this.key, this.subKey));
    }

}
