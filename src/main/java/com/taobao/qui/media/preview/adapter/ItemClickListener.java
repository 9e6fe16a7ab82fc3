/*
 * Click handler for any page: it forwards the clicked view to the action listener's onItemClick
 * with hide set to false, and does nothing when no listener was given.
 */
package com.taobao.qui.media.preview.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MediaItemHolder mediaItemHolder;
    final MediaPreviewPagerAdapter.ItemActionListener actionListener;

    ItemClickListener(MediaItemHolder mediaItemHolder, MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        this.mediaItemHolder = mediaItemHolder;
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onItemClick(v, false);
        }
    }
}
