/*
 * Adapts an EntryCallback to a KeyCallback, forwarding only the key and the boolean result and
 * dropping the path argument.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

class ExistsCallbackAdapter implements CacheStore.EntryCallback {

    final BaseCache outer;
    final CacheStore.KeyCallback callback;

    ExistsCallbackAdapter(BaseCache outer, CacheStore.KeyCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onEntry(@NonNull String key, String path, boolean exists) {
        this.callback.onKey(key, exists);
    }
}
