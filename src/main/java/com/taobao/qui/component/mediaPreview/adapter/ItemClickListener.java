/*
 * Click handler set on each page's main view by MediaViewHolder.bind. It reports the tap to the
 * ItemActionListener with isMaybeClicked false, while VideoPlayClickListener passes true.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MediaViewHolder holder;
    final MediaPreviewPagerAdapter.ItemActionListener actionListener;

    ItemClickListener(MediaViewHolder holder, MediaPreviewPagerAdapter.ItemActionListener listener) {
        this.holder = holder;
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(actionListener != null){
            actionListener.onItemClick(v,false);
        }
    }
}
