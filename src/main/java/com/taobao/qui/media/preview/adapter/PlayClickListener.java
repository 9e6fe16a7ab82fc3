/*
 * Starts a video page's playback on its first play-button click. It has the holder build its
 * player, passes the player the item's media URL and starts it, then notifies the item listener.
 * Clicks after a player exists do nothing.
 */
package com.taobao.qui.media.preview.adapter;

import android.text.TextUtils;
import android.view.View;

import com.taobao.qui.media.preview.model.MediaInfo;

class PlayClickListener implements View.OnClickListener {
    final VideoPageHolder holder;
    final MediaPreviewPagerAdapter.PageCallback pageCallback;
    final MediaPreviewPagerAdapter.ItemActionListener itemListener;
    final MediaInfo mediaInfo;

    PlayClickListener(VideoPageHolder holder, MediaPreviewPagerAdapter.PageCallback pageCallback, MediaPreviewPagerAdapter.ItemActionListener itemListener, MediaInfo mediaInfo) {
        this.holder = holder;
        this.pageCallback = pageCallback;
        this.itemListener = itemListener;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onClick(View v) {
        // A non-null player means setup already happened, so returning here stops a second player
        // view being added to the container.
        if (holder.mMediaPlayCenter != null) {
            return;
        }
        holder. setupPlayer(pageCallback, itemListener);
        holder.mMediaPlayCenter.setup();
        // With no item or an empty URL the player is still set up, but it is not started and the
        // listener is not called.
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
            holder.mMediaPlayCenter.setMediaUrl(mediaInfo.getMediaUrl());
            holder.mMediaPlayCenter.start();
            if (itemListener != null) {
                itemListener.onItemClick(v, true);
            }
        }
    }
}
