/*
 * Runnable that only redraws the thumbnail view of the callback's presenter; unlike
 * RefreshThenCallbackTask, it does not invoke the callback.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import kotlin.Metadata;

@Metadata
final class ThumbRefreshTask implements Runnable {
  final ThumbFrameCallback $this;

  ThumbRefreshTask(ThumbFrameCallback thumbFrameCallback) {
    this.$this = thumbFrameCallback;
  }

  @Override
  public final void run() {
    this.$this.getPresenter().getThumbView().refresh();
  }
}
