/*
 * Image-load callback for the platform android.app.ActionBar, as opposed to the AndroidX one, that
 * sets a loaded bitmap as the bar's icon.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2.ImageCallback;

final class FrameworkActionBarIconCallback implements ImageCallback {
    final android.app.ActionBar actionBar;

    FrameworkActionBarIconCallback(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        actionBar.setIcon(drawable);
    }

    /**
     * A failed load does nothing, so the bar keeps its icon.
     */
    @Override
    public void onImageLoadFailed() {

    }
}
