/*
 * Starts playback of the given QPMarvelView when the marvel engine reports it is prepared, so
 * start follows preparation.
 */
package com.taobao.tixel.pibusiness.testentry;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.pibusiness.marvel.QPMarvelView;

public final class MarvelPrepareListener implements OnPrepareListener {

  MarvelPrepareListener(QPMarvelView qpMarvelView) {
    this.qpMarvelView = qpMarvelView;
  }

  @Override
  public void onPrepared() {
    this.qpMarvelView.start();
  }

  final QPMarvelView qpMarvelView;
}
