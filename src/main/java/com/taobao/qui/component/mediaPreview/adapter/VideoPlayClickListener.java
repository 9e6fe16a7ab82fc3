/*
 * Play button handler for a video page. On a tap with no player, it has the holder build one and
 * calls setup. When the item has a media URL, it then starts playback and reports the tap to the
 * action listener with true.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.text.TextUtils;
import android.view.View;

import com.taobao.qui.component.mediaPreview.model.MediaInfo;

class VideoPlayClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final MediaInfo mediaInfo;
    final MediaPreviewPagerAdapter.ItemActionListener actionListener;
    final MediaPreviewPagerAdapter.PullDismissListener pullListener;

    VideoPlayClickListener(VideoViewHolder holder, MediaPreviewPagerAdapter.PullDismissListener pullListener, MediaPreviewPagerAdapter.ItemActionListener actionListener,MediaInfo mediaInfo) {
        this.holder = holder;
        this.pullListener = pullListener;
        this.actionListener = actionListener;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onClick(View v) {
        // A non-null player means playback was already set up for this page, so further taps are
        // ignored until releaseVideo clears it.
        if(this.holder.mMediaPlayCenter != null){
            return;
        }
        this.holder.setupPlayer(pullListener,actionListener);
        this.holder.mMediaPlayCenter.setup();
        // Without a media URL the player is created and shown but never started.
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
            this.holder.mMediaPlayCenter.setMediaUrl(mediaInfo.getMediaUrl());
            this.holder.mMediaPlayCenter.start();
            if(this.actionListener != null){
                this.actionListener.onItemClick(v,true);
            }
        }
    }
}
