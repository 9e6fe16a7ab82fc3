/*
 * Fans one error event out to every error listener the registry holds, in list order. The module,
 * action, code and info pass through unchanged.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnErrorListener;

import java.util.List;

@kotlin.Metadata
final class ErrorDispatcher implements OnErrorListener {
    final ListenerRegistry hub;

    @Override
    public final void onError(String module, String action, int errorCode, String errorInfo) {
        for (OnErrorListener listener : ListenerRegistry.getErrorListeners(this.hub)) {
            listener.onError(module, action, errorCode, errorInfo);
        }

    }

    ErrorDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
