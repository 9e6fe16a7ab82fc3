/*
 * Restarts the presenter's player from the start each time playback completes, so the video loops.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;

public final class CompleteListener implements OnCompleteListener {

  final OneKeyTemplatePresenter presenter;

  CompleteListener(OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    presenter = oneKeyTemplatePresenter;
  }

  @Override
  public void onComplete() {
    // The seek must come before start so that playback resumes from zero instead of from the end
    // of the stream.
    OneKeyTemplatePresenter.getMarvelModelOf(this.presenter).getMarvel().player.seekTo(0L, Const.SeekFlag.SeekGoing);
    OneKeyTemplatePresenter.getMarvelModelOf(this.presenter).getMarvel().player.start();
  }
}
