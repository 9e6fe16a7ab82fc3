/*
 * Forwards a click to the preview view's callback as onBackClick; the callback is read at click
 * time, so it must be set by then.
 */
package com.taobao.tixel.pibusiness.shoothigh.imagepreview;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class ImagePreviewDeleteListener implements View.OnClickListener {
    final CreatorImagePreviewView view;
    ImagePreviewDeleteListener(CreatorImagePreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.getCallback().onBackClick();
    }
}
