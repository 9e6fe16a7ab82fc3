/*
 * Forwards a long press on an image page to the adapter's ItemActionListener, along with the
 * bitmap that ImageViewHolder.extractBitmap finds on the pressed view, which may be null.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImageViewHolder holder;
    final MediaPreviewPagerAdapter.ItemActionListener actionListener;

    ImageLongClickListener(ImageViewHolder holder, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        this.holder = holder;
        this.actionListener = actionListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // With no action listener the press is reported as not consumed.
        if (this.actionListener != null) {
            return this.actionListener.onItemLongClick(v, holder.extractBitmap(v));
        }
        return false;
    }
}
