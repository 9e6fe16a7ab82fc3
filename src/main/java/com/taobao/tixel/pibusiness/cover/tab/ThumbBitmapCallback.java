/*
 * Receives frames from MarvelFrameExtractor and collects them as thumbnails in the presenter's
 * bitmap list, redrawing the thumb view after each one. Once extraction completes, it runs the
 * supplied callback.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import android.graphics.Bitmap;

import com.taobao.tixel.pibusiness.marvel.MarvelFrameExtractor;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

@Metadata
public final class ThumbBitmapCallback implements MarvelFrameExtractor.FrameCallback {
  final Function0 $callback;
  final CoverSelectThumbPresenter this$0;

  ThumbBitmapCallback(CoverSelectThumbPresenter coverSelectThumbPresenter, Function0 callback) {
    this.this$0 = coverSelectThumbPresenter;
    this.$callback = callback;
  }

  @Override
  public void onFrame(Bitmap bitmap, int index, long time) {
    if (bitmap != null) {
      // Frames are appended in arrival order and index and time are not used; null frames are
      // skipped without a refresh.
      this.this$0.getMBitmapList().add(bitmap);
      this.this$0.getThumbView().refresh();
    }
  }

  @Override
  public void onComplete() {
    // Refreshes once more before the callback, which covers the case where no frame arrived.
    this.this$0.getThumbView().refresh();
    this.$callback.invoke();
  }
}
