/*
 * Runnable posted to the main looper that undoes what showFloatWeex registered: it detaches the
 * dismiss listener from the fragment and unregisters the weex callback, so later weex results stop
 * reaching this float's ResultCallback.
 */
package com.taobao.umipublish.tnode.module;

import com.taobao.umipublish.biz.weex.FloatWeexFragment;
import com.taobao.umipublish.biz.weex.OnionWeexModule;

final class FloatDismissTask implements Runnable {
    final FloatWeexFragment fragment;
    final FloatWeexFragment.FloatEventListener listener;
    final OnionWeexModule.OnionCallback callback;

    FloatDismissTask(FloatWeexFragment f, FloatWeexFragment.FloatEventListener eventListener, OnionWeexModule.OnionCallback weexCallback) {
        this.fragment = f;
        this.listener = eventListener;
        this.callback = weexCallback;
    }

    @Override
    public void run() {
        fragment.removeListener(listener);
        OnionWeexModule.removeWeexCallback(callback);
    }
}
