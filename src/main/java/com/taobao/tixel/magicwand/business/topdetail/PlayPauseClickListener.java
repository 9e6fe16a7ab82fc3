/*
 * Click handler that toggles the wrapped player: it pauses when playing, resumes otherwise, then
 * reports the click to TopVideoTracker.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper;

import kotlin.Metadata;

@Metadata
final class PlayPauseClickListener implements View.OnClickListener {
   final VideoPlayerWrapper player;

   PlayPauseClickListener(VideoPlayerWrapper player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      if (this.player.isPlaying()) {
         this.player.pause();
      } else {
         this.player.resume();
      }

      // isPlaying is read again after the toggle, so true is reported when the player is not
      // playing once the toggle is done.
      TopVideoTracker.INSTANCE.reportSlideGestureClick(!this.player.isPlaying());
   }
}
