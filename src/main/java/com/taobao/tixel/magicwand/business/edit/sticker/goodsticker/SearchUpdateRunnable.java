/*
 * A Runnable that shows the search view's keyboard, so it can be posted to run later.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import kotlin.Metadata;

@Metadata
final class SearchUpdateRunnable implements Runnable {

  final GoodStickerSearchView searchView;

  SearchUpdateRunnable(GoodStickerSearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public final void run() {
    this.searchView.showKeyboard();
  }
}
