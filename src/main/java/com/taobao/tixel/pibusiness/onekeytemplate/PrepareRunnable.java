/*
 * Runnable posted by PrepareListener that starts the presenter's video playback.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

final class PrepareRunnable implements Runnable {

  final PrepareListener listener;

  PrepareRunnable(PrepareListener prepareListener) {
    listener = prepareListener;
  }

  @Override
  public final void run() {
    // Goes through the presenter's static accessor, so the listener's presenter reference is read
    // only when the runnable runs.
    OneKeyTemplatePresenter.playVideoAction(listener.presenter);
  }
}
