/*
 * When the Marvel player reports it is prepared, posts a PrepareRunnable through ThreadUtils so
 * that OneKeyTemplatePresenter.playVideoAsync runs as a posted task.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.util.thread.ThreadUtils;

import kotlin.Metadata;

@Metadata
final class PrepareListener implements OnPrepareListener {
  final OneKeyTemplatePresenter presenter;

  PrepareListener(OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    this.presenter = oneKeyTemplatePresenter;
  }

  @Override
  public final void onPrepared() {
    // Work is posted with ThreadUtils rather than done inline, so onPrepared returns at once to
    // its caller.
    ThreadUtils.postTask(2, (Runnable) new PrepareRunnable(this));
  }
}
