/*
 * Wraps an ICallback and forwards onSuccess and onFailure to it, doing nothing when the wrapped
 * callback is null.
 */
package com.uc.push.accs;

import com.taobao.agoo.ICallback;

final class ForwardingCallback extends ICallback {
    /**
     * May be null; each forwarding method checks it before calling.
     */
    final ICallback callback;

    ForwardingCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public void onFailure(String s, String s1) {
        if (callback != null)
            callback.onFailure(s, s1);
    }
}
