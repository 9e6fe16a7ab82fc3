/*
 * When run, calls onPlaybackReady on the presenter behind its PreparedListener.
 */
package com.taobao.tixel.pibusiness.template.edit;

final class PreparedRunnable implements Runnable {

  PreparedRunnable(PreparedListener listener) {
    this.this$0 = listener;
  }


  @Override
  public final void run() {
    TemplateVideoEditPresenter.onPlaybackReady(this.this$0.this$0);
  }
  
  final PreparedListener this$0;
}
