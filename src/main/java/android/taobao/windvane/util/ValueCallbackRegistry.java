/*
 * Process-wide, thread-safe store of string ValueCallbacks by id; re-registering an id replaces
 * its callback, and unknown ids give null.
 */
package android.taobao.windvane.util;

import android.webkit.ValueCallback;

import java.util.concurrent.ConcurrentHashMap;

public class ValueCallbackRegistry {

    private static ConcurrentHashMap<String, ValueCallback<String>> callbacks = new ConcurrentHashMap<>();

    public static void registerCallback(String callbackId, ValueCallback<String> callback) {
        // ConcurrentHashMap rejects a null id or callback with a NullPointerException.
        callbacks.put(callbackId, callback);
    }

    public static ValueCallback<String> getCallback(String callbackId) {
        return callbacks.get(callbackId);
    }
    
    public static void removeCallback(String callbackId) {
        callbacks.remove(callbackId);
    }
}
