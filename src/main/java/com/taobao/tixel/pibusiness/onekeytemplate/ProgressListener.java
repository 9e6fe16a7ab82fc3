/*
 * Receives playback progress from the player and posts one ProgressRunnable for each value, so the
 * template view is updated outside the callback.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

public final class ProgressListener implements OnProgressListener {

  final OneKeyTemplatePresenter presenter;

  ProgressListener(OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    presenter = oneKeyTemplatePresenter;
  }

  @Override
  public void onProgress(float f) {
    // Each progress value is captured in its own runnable, which keeps the value fixed when the
    // runnable runs later.
    ThreadManager.postOnce(2, (Runnable) new ProgressRunnable(this, f));
  }
}
