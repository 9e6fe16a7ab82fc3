/*
 * Seeks the activity's marvel view when the user moves the seek bar; touch start and stop are
 * ignored.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.widget.SeekBar;

public final class MarvelSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Skips programmatic changes, such as MarvelProgressListener's updates, so they don't seek
    // back.
    if (fromUser) {
      // E.g. position 25 seeks to 0.25.
      QinpaiTestMarvelActivity.getMarvelView(this.activity).seekTo((float)progress / (float) 100);
    }

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  final QinpaiTestMarvelActivity activity;

  MarvelSeekBarListener(QinpaiTestMarvelActivity outer) {
    this.activity = outer;
  }
}
