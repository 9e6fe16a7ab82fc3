/*
 * Receives Lottie failure callbacks for a BaseTask and discards them; onResult does nothing with
 * the throwable.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.airbnb.lottie.LottieListener;

class LottieErrorListener implements LottieListener<Throwable> {

  final BaseTask listener;

  LottieErrorListener(BaseTask baseTask) {
    this.listener = baseTask;
  }

  @Override
  public void onResult(Throwable result) {
  }
}
