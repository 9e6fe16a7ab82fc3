/*
 * Toggle handler for a player. A click pauses the player while it is playing and resumes it
 * otherwise.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.PlayCenterController;

final class PlayPauseClickListener
    implements View.OnClickListener
{
  final PlayCenterController player;

  PlayPauseClickListener(PlayCenterController player) {
    this.player = player;
  }

  @Override
  public final void onClick(View v) {
    // The playing state is read on every click, so repeated clicks alternate between pause and
    // resume.
    if (this.player.isPlaying()) {
      this.player.pause();
    } else {
      this.player.resume();
    }

  }
}
