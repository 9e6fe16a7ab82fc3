/*
 * Mirrors marvel playback progress onto the activity's seek bar.
 */
package com.taobao.tixel.pibusiness.testentry;

import com.alibaba.marvel.java.OnProgressListener;

final class MarvelProgressListener implements OnProgressListener {

  MarvelProgressListener(QinpaiTestMarvelActivity outer) {
     this.activity = outer;
  }

  @Override
  public final void onProgress(float progress) {
          // Progress arrives as a fraction and is scaled and truncated, e.g. 0.456 gives seek bar
          // position 45.
          QinpaiTestMarvelActivity.getSeekBar(this.activity).setProgress((int)(progress * (float) 100));
  }

  final QinpaiTestMarvelActivity activity;
}
