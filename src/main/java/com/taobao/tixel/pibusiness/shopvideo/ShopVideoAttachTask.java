/*
 * Attaches a shop video item's player view when the item view is attached: it clears the video
 * container, builds the player, starts it only for the current page and inserts its video view.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;

final class ShopVideoAttachTask implements Runnable {
    final ShopVideoItemView itemView;

    ShopVideoAttachTask(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void run() {
        Log.d("ShopVideoItemView", "onViewAttach " + this.itemView.getBindPosition());
        // Emptying the container first keeps exactly one video view in it when the item is
        // attached again.
        ShopVideoItemView.getVideoViewContainer(this.itemView).removeAllViews();
        ShopVideoItemView.initPlayer(this.itemView);
        // Only the item at the host's current index starts playing; others get a player and a view
        // but stay idle.
        if (ShopVideoItemView.getCallback(this.itemView).getCurrentIndex() == this.itemView.getBindPosition()) {
            VideoPlayerWrapper player = ShopVideoItemView.getPlayer(this.itemView);
            if (player != null) {
                player.start();
            }
        }
        VideoPlayerWrapper player2 = ShopVideoItemView.getPlayer(this.itemView);
        if (player2 != null) {
            View videoView = player2.getVideoView();
            if (videoView != null) {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 17 is
                // Gravity.CENTER, so the video is centred vertically.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 17;
                ShopVideoItemView.getVideoViewContainer(this.itemView).addView(videoView, layoutParams);
                // The cover is made visible again over the new video view;
                // ShopVideoPlayerListener.onVideoStart calls fadeOutCover to hide it once playback
                // begins.
                ShopVideoItemView.getCoverImage(this.itemView).setVisibility(0);
            }
        }
    }
}
