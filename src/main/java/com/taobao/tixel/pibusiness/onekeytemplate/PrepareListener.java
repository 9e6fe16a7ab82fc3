/*
 * Listens for the player becoming prepared and then starts the presenter's video by posting a
 * PrepareRunnable through ThreadManager.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

public final class PrepareListener implements OnPrepareListener {

  final OneKeyTemplatePresenter presenter;

  PrepareListener(OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    presenter = oneKeyTemplatePresenter;
  }

  @Override
  public void onPrepared() {
    // Playback is not started inside the callback. The runnable is handed to
    // ThreadManager.postOnce with queue id 2.
    ThreadManager.postOnce(2, (Runnable) new PrepareRunnable(this));
  }
}
