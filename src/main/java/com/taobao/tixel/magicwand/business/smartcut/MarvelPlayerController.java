/*
 * Thin wrapper that forwards playback, seeking and listener calls unchanged to one Marvel player.
 */
package com.taobao.tixel.magicwand.business.smartcut;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox.Player;

class MarvelPlayerController {

  private Player player;

  /**
   * Attaches the player to the surface view once, at construction, so every later call acts on a
   * player bound to that view.
   */
  MarvelPlayerController(Player player, SurfaceView view) {
    this.player = player;
    this.player.attachTo(view);
  }

  void prepare() {
    player.prepare();
  }

  void pause() {
    player.pause();
  }

  void start() {
    player.start();
  }

  void seekTo(long sec, Const.SeekFlag seekFlag) {
    player.seekTo(sec, seekFlag);
  }

  void setPrepareListener(OnPrepareListener onPrepareListener) {
    player.setOnPrepareListener(onPrepareListener);
  }

  void setProgressListener(OnProgressListener onProgressListener) {
    player.setOnProgressListener(onProgressListener);
  }

  void stop() {
    player.stop();
  }
}
