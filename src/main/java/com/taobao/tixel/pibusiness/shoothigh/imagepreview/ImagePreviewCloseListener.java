/*
 * Forwards a click to the preview view's callback as onDeleteClick; the callback is read at click
 * time, so it must be set by then.
 */
package com.taobao.tixel.pibusiness.shoothigh.imagepreview;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class ImagePreviewCloseListener implements View.OnClickListener {
    final CreatorImagePreviewView view;
    ImagePreviewCloseListener(CreatorImagePreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onDeleteClick();
    }
}
