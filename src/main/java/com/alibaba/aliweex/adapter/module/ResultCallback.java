/*
 * Callback contract with a hook that takes a callback id and a boolean result notification.
 */
package com.alibaba.aliweex.adapter.module;

public interface ResultCallback {
    void replace(String callbackId);

    void onResult(boolean result);
}
