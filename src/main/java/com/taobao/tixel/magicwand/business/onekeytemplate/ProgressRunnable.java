/*
 * Converts one progress fraction into a percentage and a position in microseconds and pushes both,
 * with the total duration, to the presenter's view.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import kotlin.Metadata;

@Metadata
final class ProgressRunnable implements Runnable {
  final ProgressListener listener;
  final float progress;

  ProgressRunnable(ProgressListener progressListener, float f) {
    this.listener = progressListener;
    this.progress = f;
  }

  @Override
  public final void run() {
    // With progress 0.25 and a duration of 8,000,000 µs, this passes 25, 2,000,000 and 8,000,000;
    // both casts truncate toward zero.
    OneKeyTemplatePresenter.peekView(this.listener.presenter).updateProgress((int) (this.progress * 100.0f), (long) (this.progress * this.listener.marvelBox.player.getDurationUs()), this.listener.marvelBox.player.getDurationUs());
  }
}
