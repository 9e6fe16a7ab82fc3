/*
 * Declares a string-keyed object store with get and put, plus a callback type for results.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface KeyValueStore {
    Object get(String key);
    void put(String key, Object value);

    interface ValueCallback2 {
        void onResult(Object result);
    }
}
