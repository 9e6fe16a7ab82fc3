/*
 * When run, seeks the presenter's editor player back to time 0 with the SeekEnd flag and only then
 * calls onPlaybackReady on the presenter.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.Const;

final class CompleteRunnable implements Runnable {

  CompleteRunnable(CompleteListener listener) {
    this.this$0 = listener;
  }


  @Override
  public final void run() {
    TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.seekTo(0L, Const.SeekFlag.SeekEnd);
    TemplateVideoEditPresenter.onPlaybackReady(this.this$0.this$0);
  }
  
  final CompleteListener this$0;
}
