/*
 * When playback completes, posts a reset to the view's UI thread that seeks to the start and sets
 * the seek bar to 0.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import com.alibaba.marvel.java.OnCompleteListener;

class FullScreenCompleteListener implements OnCompleteListener {
  @Override
  public void onComplete() {
    presenter.view.post(this::resetToStart);
  }

  private void resetToStart() {
    presenter.onSeek(0);
    presenter.view.setSeekBarProgress(0);
  }
  final FullScreenPresenter presenter;

FullScreenCompleteListener(FullScreenPresenter presenter) {this.presenter = presenter;}

}
