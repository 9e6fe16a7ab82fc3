/*
 * Runnable that redraws the thumbnail view of the callback's presenter and then calls that
 * callback's function.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import kotlin.Metadata;

@Metadata
final class RefreshThenCallbackTask implements Runnable {
  final ThumbFrameCallback $this;

  RefreshThenCallbackTask(ThumbFrameCallback thumbFrameCallback) {
    this.$this = thumbFrameCallback;
  }

  @Override
  public final void run() {
    // The refresh comes first, so the view is up to date when the callback runs.
    this.$this.getPresenter().getThumbView().refresh();
    this.$this.getCallback().invoke();
  }
}
