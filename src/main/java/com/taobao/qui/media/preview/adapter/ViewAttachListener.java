/*
 * Frees a VideoPageHolder's player whenever the view it watches leaves the window. Attaching does
 * nothing.
 */
package com.taobao.qui.media.preview.adapter;

import android.view.View;

class ViewAttachListener implements View.OnAttachStateChangeListener {
    final VideoPageHolder holder;
    ViewAttachListener(VideoPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        holder.releasePlayer();
    }
}
