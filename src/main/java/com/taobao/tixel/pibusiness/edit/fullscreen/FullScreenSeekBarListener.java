/*
 * Turns user drags on the full-screen seek bar into a 0 to 1 fraction for the presenter's onSeek.
 * The fromUser check ignores changes made in code, such as those from setSeekBarProgress.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import android.widget.SeekBar;

class FullScreenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      float curProgress = (progress * 1.0f / view.seekBar.getMax());
      view.callback.onSeek(curProgress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
  final FullScreenView view;

FullScreenSeekBarListener(FullScreenView view) {this.view = view;}

}
