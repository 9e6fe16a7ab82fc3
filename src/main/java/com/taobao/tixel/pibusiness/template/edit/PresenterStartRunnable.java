/*
 * Runnable that, when run, calls startPlayback on the presenter it was built with.
 */
package com.taobao.tixel.pibusiness.template.edit;

final class PresenterStartRunnable implements Runnable {

  PresenterStartRunnable(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void run() {
    TemplateVideoEditPresenter.startPlayback(this.this$0);
  }
  
  final TemplateVideoEditPresenter this$0;
}
