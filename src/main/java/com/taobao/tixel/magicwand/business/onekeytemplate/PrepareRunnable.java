/*
 * Posted task that starts playback by calling OneKeyTemplatePresenter.playVideoAsync with the
 * presenter held by its PrepareListener.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import kotlin.Metadata;

@Metadata
final class PrepareRunnable implements Runnable {
  final PrepareListener listener;

  PrepareRunnable(PrepareListener prepareListener) {
    this.listener = prepareListener;
  }

  @Override
  public final void run() {
    OneKeyTemplatePresenter.playVideoAsync(this.listener.presenter);
  }
}
