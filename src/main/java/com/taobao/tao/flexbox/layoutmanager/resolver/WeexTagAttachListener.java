/*
 * Keeps the CachedWeexView's attached flag true while the view it listens to is attached to a
 * window, and false once that view detaches.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class WeexTagAttachListener implements View.OnAttachStateChangeListener {
    final WeexResolver.WeexUrlBinder binder;
    final WeexResolver.CachedWeexView tag;

    WeexTagAttachListener(WeexResolver.WeexUrlBinder binder, WeexResolver.CachedWeexView tag) {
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
}
