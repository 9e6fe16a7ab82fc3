/*
 * Runnable that sets up a TopVideoView's player, starts it, and then puts the player's video view
 * into the view's video container at full size.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper;

import kotlin.Metadata;

@Metadata
final class PlayerAttachTask implements Runnable {
   final TopVideoView view;

   @Override
   public final void run() {
      this.view.initPlayer();
      // The container is emptied before the new video view is added, so views from an earlier run
      // do not pile up.
      TopVideoView.getVideoContainer2(this.view).removeAllViews();
      VideoPlayerWrapper player = TopVideoView.getPlayer(this.view);
      if (player != null) {
         player.start();
      }

      // The player is looked up again after start and null-checked a second time before its video
      // view is used.
      player = TopVideoView.getPlayer(this.view);
      if (player != null) {
         View videoView = player.getVideoView();
         if (videoView != null) {
            // Width and height of -1 are MATCH_PARENT, so the video fills the container.
            TopVideoView.getVideoContainer2(this.view).addView(videoView, -1, -1);
            TopVideoView.getIvVideoCover2(this.view).setVisibility(View.VISIBLE);
         }
      }

   }

   PlayerAttachTask(TopVideoView view) {
      this.view = view;
   }
}
