/*
 * Applies one captured progress value to the presenter's view, unless the presenter's state rules
 * the update out.
 */
package com.taobao.tixel.pibusiness.template.edit;

final class ProgressRunnable implements Runnable {

  ProgressRunnable(ProgressListener listener, float progress) {
    this.this$0 = listener;
    this.progress = progress;
  }


  @Override
  public final void run() {
    // The whole update is skipped while getState returns 8. Otherwise 0.5 of a 4,000,000 us
    // duration gives percent 50 and position 2,000,000 us; unlike PlayProgressRunnable, nothing is
    // logged.
    if (TemplateVideoEditPresenter.getState(this.this$0.this$0) == 8) {
      return;
    }
    TemplateVideoEditPresenter.getView(this.this$0.this$0).updateProgress((int)(100 * this.progress),
        (long)(this.progress * TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.getDurationUs()), TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.getDurationUs());
  }
  
  final ProgressListener this$0;
  
  final float progress;
}
