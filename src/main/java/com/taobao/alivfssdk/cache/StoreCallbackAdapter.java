/*
 * Adapts an EntryStatusCallback to a KeyStatusCallback, forwarding the key and success flag and
 * dropping the path, which BaseCache.storeWithFlags passes as null.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

class StoreCallbackAdapter implements CacheStore.EntryStatusCallback {

    final BaseCache outer;
    final CacheStore.KeyStatusCallback callback;

    StoreCallbackAdapter(BaseCache outer, CacheStore.KeyStatusCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onEntryStatus(@NonNull String key, String path, boolean success) {
        this.callback.onKeyStatus(key, success);
    }
}
