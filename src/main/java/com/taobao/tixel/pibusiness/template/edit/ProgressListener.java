/*
 * Progress listener that captures each reported value in a ProgressRunnable and posts it with
 * ThreadManager.postOnce, selector 2, so view updates are deferred.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class ProgressListener implements OnProgressListener {

  ProgressListener(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void onProgress(float progress) {
    ThreadManager.postOnce(2, new ProgressRunnable(this, progress));
  }
  
  final TemplateVideoEditPresenter this$0;
}
