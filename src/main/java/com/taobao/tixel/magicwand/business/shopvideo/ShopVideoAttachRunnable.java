/*
 * Binds a fresh player to an item view on attach: it clears the video container, builds a player,
 * starts it only when this item is the page's current one, and mounts the video view centered with
 * the cover shown.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper;

final class ShopVideoAttachRunnable implements Runnable {
    final ShopVideoItemView itemView;

    ShopVideoAttachRunnable(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void run() {
        Log.d("ShopVideoItemView", "onViewAttach " + this.itemView.getBindPosition());
        // Clearing first removes any video view left from an earlier bind, so the container holds
        // only the new player's view.
        ShopVideoItemView.videoviewContainerOf(this.itemView).removeAllViews();
        ShopVideoItemView.initPlayerOf(this.itemView);
        if (ShopVideoItemView.callbackOf(this.itemView).getCurrentIndex() == this.itemView.getBindPosition()) {
            VideoPlayerWrapper playerOf = ShopVideoItemView.playerOf(this.itemView);
            if (playerOf != null) {
                playerOf.start();
            }
        }
        VideoPlayerWrapper playerOf2 = ShopVideoItemView.playerOf(this.itemView);
        if (playerOf2 != null) {
            View videoView = playerOf2.getVideoView();
            if (videoView != null) {
                // The view is full width (-1, MATCH_PARENT) with wrap-content height (-2) and
                // centered by gravity 17; the cover is set visible (0) until the playback listener
                // fades it on start.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 17;
                ShopVideoItemView.videoviewContainerOf(this.itemView).addView(videoView, (ViewGroup.LayoutParams) layoutParams);
                ShopVideoItemView.coverOf(this.itemView).setVisibility(0);
            }
        }
    }
}
