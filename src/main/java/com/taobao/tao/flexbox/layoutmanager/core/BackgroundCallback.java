/*
 * Receives the result of an asynchronous background image load and forwards it to the owning
 * handler, which sets it on the view.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.util.ImageHelper;

class BackgroundCallback implements ImageHelper.Callback {

    final BackgroundHandler owner;
    final View view;
    /**
     * Fallback drawable built from the style attributes, used when the image load fails.
     */
    final Drawable drawable;

    BackgroundCallback(BackgroundHandler owner, View view, Drawable drawable) {
        this.owner = owner;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public void onLoaded(Object tag, Drawable drawable) {
        owner.applyBackground(view, drawable);
    }

    @Override
    public void onFailed(Object tag, int errorCode) {
        // On failure the URL image is replaced by the style-derived drawable, so the view still
        // gets a background.
        owner.applyBackground(view, this.drawable);
    }

}
