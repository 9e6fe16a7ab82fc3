/*
 * Player completion listener that defers its work: each onComplete wraps the presenter in a
 * PlayCompleteRunnable and posts it through ThreadManager.postOnce with selector 2.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class PlayCompleteListener implements OnCompleteListener {

  PlayCompleteListener(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void onComplete() {
    ThreadManager.postOnce(2, new PlayCompleteRunnable(this));
  }
  
  final TemplateVideoEditPresenter this$0;
}
