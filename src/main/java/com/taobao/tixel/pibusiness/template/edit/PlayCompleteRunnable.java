/*
 * When run, rewinds the presenter's editor player to time 0 with the SeekEnd flag, then calls
 * onPlaybackReady, so the ready handling sees the rewound player.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.Const;

final class PlayCompleteRunnable implements Runnable {

  PlayCompleteRunnable(PlayCompleteListener listener) {
    this.this$0 = listener;
  }


  @Override
  public final void run() {
    TemplateVideoEditPresenter.getEditor(this.this$0.this$0).player.seekTo(0L, Const.SeekFlag.SeekEnd);
    TemplateVideoEditPresenter.onPlaybackReady(this.this$0.this$0);
  }
  
  final PlayCompleteListener this$0;
}
