/*
 * Tears down an item view's player. If a player is set, it is paused and destroyed, and its
 * listener is removed. The view's player is then set to null and its seek bar reset to 0.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import com.taobao.tixel.magicwand.common.player.PlayCenterController;

final class PlayerReleaseTask
    implements Runnable
{
  final SingleVideoItemView view;

  PlayerReleaseTask(SingleVideoItemView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    PlayCenterController player = SingleVideoItemView.getPlayer(this.view);
    if (player != null) {
      player.pause();
      player.destroy();
      player.setPlayerListener(null);
    }

    // These last two steps also run when no player was set, so the view always ends with no player
    // and zero progress.
    SingleVideoItemView.setPlayer(this.view, (PlayCenterController)null);
    SingleVideoItemView.getSeekBarOf(this.view).setProgress(0);
  }
}
