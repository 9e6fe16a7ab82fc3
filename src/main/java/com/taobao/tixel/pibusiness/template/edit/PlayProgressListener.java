/*
 * Playback progress listener that captures each reported value in a PlayProgressRunnable and posts
 * it with ThreadManager.postOnce, selector 2. The view is not touched on the calling thread.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class PlayProgressListener implements OnProgressListener {

  PlayProgressListener(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void onProgress(float progress) {
    ThreadManager.postOnce(2, new PlayProgressRunnable(this, progress));
  }
  
  final TemplateVideoEditPresenter this$0;
}
