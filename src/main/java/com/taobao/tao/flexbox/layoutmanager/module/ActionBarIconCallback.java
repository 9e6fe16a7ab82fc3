/*
 * Image-load callback that sets a successfully loaded bitmap as the icon of an AndroidX action
 * bar.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.ActionBar;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2.ImageCallback;

final class ActionBarIconCallback implements ImageCallback {
    final ActionBar actionBar;

    ActionBarIconCallback(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        actionBar.setIcon(drawable);
    }

    @Override
    public void onImageLoadFailed() {

    }
}
