/*
 * Receives fractional playback progress from the Marvel player and posts a ProgressRunnable
 * through ThreadUtils to update the view. It keeps the box for the player duration and the
 * presenter for the view.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.thread.ThreadUtils;

import kotlin.Metadata;

@Metadata
final class ProgressListener implements OnProgressListener {
  final MarvelBox marvelBox;
  final OneKeyTemplatePresenter presenter;

  ProgressListener(MarvelBox box, OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    this.marvelBox = box;
    this.presenter = oneKeyTemplatePresenter;
  }

  @Override
  public final void onProgress(float f) {
    // Each report becomes its own task carrying that progress value, so the view is never updated
    // inline from this callback.
    ThreadUtils.postTask(2, new ProgressRunnable(this, f));
  }
}
