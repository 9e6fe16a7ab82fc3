/*
 * Makes playback loop: when the Marvel player reports completion, it is rewound to time 0 and
 * started again.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import kotlin.Metadata;

@Metadata
final class CompleteListener implements OnCompleteListener {
  final MarvelBox marvelBox;

  CompleteListener(MarvelBox box) {
    this.marvelBox = box;
  }

  @Override
  public final void onComplete() {
    // The rewind runs before start so the replay begins from the first frame rather than from the
    // end position.
    this.marvelBox.player.seekTo(0L, Const.SeekFlag.SeekGoing);
    this.marvelBox.player.start();
  }
}
