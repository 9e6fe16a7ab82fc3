/*
 * Keeps the CachedWeexView's attached flag in step with the fallback web view it is added to: true
 * when attached to a window, false when detached.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class WeexWebViewAttachListener implements View.OnAttachStateChangeListener {
    final WeexFallbackRenderListener renderListener;
    final WeexResolver.CachedWeexView tag;

    WeexWebViewAttachListener(WeexFallbackRenderListener renderListener, WeexResolver.CachedWeexView tag) {
        this.renderListener = renderListener;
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
