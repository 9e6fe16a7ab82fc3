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
  public void onFrameExtracted(Bitmap bitmap, int index, long time) {
    // Null frames are skipped. Non-null frames are appended in arrival order, with a refresh after
    // each one.
    if (bitmap != null) {
      CoverSelectThumbPresenter.getBitmapList(this.this$0).add(bitmap);
      CoverSelectThumbPresenter.getThumbView(this.this$0).refresh();
    }
  }

  @Override
  public void onExtractFinished() {
    // One last refresh, then the callback. This also runs when no frame was added.
    CoverSelectThumbPresenter.getThumbView(this.this$0).refresh();
    this.$callback.invoke();
  }
}
