/*
 * Pushes one captured playback progress value into the presenter's view as a percent, a position
 * and the duration, then logs it.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.util.Log;

import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

final class PlayProgressRunnable implements Runnable {

  PlayProgressRunnable(PlayProgressListener listener, float progress) {
    this.this$0 = listener;
    this.progress = progress;
  }


  @Override
  public final void run() {
    // Casts truncate: progress 0.25 with a 10,000,000 us duration gives percent 25 and position
    // 2,500,000 us; 0.999 gives percent 99. The duration is read from the player on each use.
    TemplateVideoEditPresenter.getView(this.this$0.this$0).updateProgress(
        (int) (100 * this.progress), (long)(this.progress *
        TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.getDurationUs
            ()),
            TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.getDurationUs());
    Log.i(ArchUtilsKt.buildTag(this.this$0.this$0), "video play progress " + this.progress);
  }
  
  final PlayProgressListener this$0;
  
  final float progress;
}
