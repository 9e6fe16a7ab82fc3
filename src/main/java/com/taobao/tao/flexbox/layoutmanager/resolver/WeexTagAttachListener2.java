/*
 * Keeps the CachedWeexView's attached flag in step with the listened view: true when it is
 * attached to a window, false when it detaches.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class WeexTagAttachListener2 implements View.OnAttachStateChangeListener {
    final WeexResolver.WeexUrlBinder binder;
    final WeexResolver.CachedWeexView tag;

    WeexTagAttachListener2(WeexResolver.WeexUrlBinder binder, WeexResolver.CachedWeexView tag) {
        this.binder = binder;
        this.tag = tag;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.tag.attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.tag.attached = false;
    }
};
