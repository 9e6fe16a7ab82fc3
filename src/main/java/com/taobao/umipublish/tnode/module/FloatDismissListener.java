/*
 * Listens on a float weex fragment, and on dismiss schedules the removal of both itself and its
 * paired weex callback through postRemoveCallback.
 */
package com.taobao.umipublish.tnode.module;

import com.taobao.umipublish.biz.weex.FloatWeexFragment;
import com.taobao.umipublish.biz.weex.OnionWeexModule;

final class FloatDismissListener implements FloatWeexFragment.FloatEventListener {

    final FloatWeexFragment fragment;
    final OnionWeexModule.OnionCallback callback;

    FloatDismissListener(FloatWeexFragment f, OnionWeexModule.OnionCallback weexCallback) {
        this.fragment = f;
        this.callback = weexCallback;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onDismiss() {
        // The removal is posted to the main looper, so this listener stays registered until that
        // task runs.
        UmiTNodeNavModule.postRemoveCallback(fragment, this, callback);
    }
}
