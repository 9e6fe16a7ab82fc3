/*
 * Player lifecycle listener that keeps a TopVideoView's cover, play icon, seek bar and duration
 * label in step with playback, and fills the current VideoInfo's playRecord. On start it fades out
 * the cover, counts one more play and stores the position. On prepare it takes the duration from
 * the player and shows it. On progress it updates the seek bar as a percentage and the played
 * time. Pause and play show and hide the play icon.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import com.taobao.tixel.magicwand.business.main.me.favorite.top.detail.VideoLifecycleAdapter;
import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;

import kotlin.Metadata;

@Metadata
public final class TopVideoPlaybackListener extends VideoLifecycleAdapter {
   final TopVideoView view;

   @Override
   public void onVideoStart() {
      this.view.fadeOutCover();
      VideoPlayRecord record = TopVideoView.getVideoInfo(this.view).playRecord;
      // Stored one-based: a view at position 0 is recorded as 1.
      record.setPosition(TopVideoView.getPosition(this.view) + 1);
      record.setPlayedCount(record.getPlayedCount() + 1);
   }

   @Override
   public void onVideoPause(boolean abandonAudioFocus) {
      // 0 is View.VISIBLE, so the play icon shows while paused.
      TopVideoView.getIvPlayIcon2(this.view).setVisibility(0);
   }

   @Override
   public void onVideoPlay() {
      TopVideoView.getIvPlayIcon2(this.view).setVisibility(View.GONE);
   }

   @Override
   public void onVideoPrepared(Object data) {
      TopVideoView view = this.view;
      VideoPlayerWrapper player = TopVideoView.getPlayer(view);
      // The duration falls back to 0 when there is no player. It is kept in the view's
      // videoPosition field, which the label and the record then read.
      TopVideoView.setVideoPosition(view, player != null ? player.getDuring() : 0L);
      TopVideoView.getTvTotalDuration2(this.view)
            .setText((CharSequence) TimeUtils2.formatDuration(TopVideoView.getVideoPosition(this.view)));
      TopVideoView.getVideoInfo(this.view).playRecord.setDuring(TopVideoView.getVideoPosition(this.view));
   }

   @Override
   public void onVideoProgressChanged(int currentTime, int secondary, int totalTime) {
      // Progress is applied only while isPrepared returns false.
      if (!TopVideoView.isPrepared(this.view)) {
         // Example: 30000 of 120000 gives 25. If totalTime is 0, the double division gives NaN or
         // infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
         TopVideoView.getVideoSeekBar2(this.view).setProgress((int) ((double) currentTime / totalTime * 100));
         TopVideoView.getVideoInfo(this.view).playRecord.setPlayedTime(currentTime);
      }
   }

   @Override
   public void onVideoComplete() {
      // Forced to 100 so the bar ends full even if the last progress callback came before the end.
      TopVideoView.getVideoSeekBar2(this.view).setProgress(100);
   }

   @Override
   public void onVideoSeekTo(int position) {
   }

   TopVideoPlaybackListener(TopVideoView view) {
      super();
      this.view = view;
   }
}
