/*
 * Copies each position reported by a player seek into the presenter's playhead, so the next start
 * resumes from there.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import com.alibaba.marvel.java.OnSeekListener;

class FullScreenSeekListener implements OnSeekListener {

  @Override
  public void onSeek(long posUs) {
    presenter.playhead = posUs;
  }

final FullScreenPresenter presenter;

FullScreenSeekListener(FullScreenPresenter presenter) {this.presenter = presenter;}

}
