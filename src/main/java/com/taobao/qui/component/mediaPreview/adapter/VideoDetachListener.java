/*
 * Attached to the video container; once the container leaves the window, the holder releases its
 * player, and attaching does nothing.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.view.View;

class VideoDetachListener implements View.OnAttachStateChangeListener {
    final VideoViewHolder holder;

    VideoDetachListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        holder.releaseVideo();
    }
}
