/*
 * Player prepare listener that does no work on the calling thread. It posts a PreparedRunnable
 * through ThreadManager.postOnce with selector 2.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class PreparedListener implements OnPrepareListener {

  PreparedListener(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void onPrepared() {
    ThreadManager.postOnce(2, new PreparedRunnable(this));
  }
  
  final TemplateVideoEditPresenter this$0;
}
