/*
 * Long-click handler for image pages. It passes the clicked view and its extracted bitmap,
 * possibly null, to the action listener and returns its answer. Without a listener it returns
 * false, so the long click is not consumed.
 */
package com.taobao.qui.media.preview.adapter;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImageItemHolder holder;
    final MediaPreviewPagerAdapter.ItemActionListener actionListener;

    ImageLongClickListener(ImageItemHolder holder, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        this.holder = holder;
        this.actionListener = actionListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (actionListener != null) {
            return actionListener.onItemLongClick(v, holder.extractBitmap(v));
        }
        return false;
    }
}
