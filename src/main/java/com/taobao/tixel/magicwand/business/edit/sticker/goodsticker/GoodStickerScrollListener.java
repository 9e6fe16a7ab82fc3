/*
 * When the good-sticker list reaches the bottom, tells the view's callback to load more through
 * onCollectChanged.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import com.taobao.tixel.magicwand.common.view.widget.XRecyclerView;

import kotlin.Metadata;

@Metadata
public final class GoodStickerScrollListener implements XRecyclerView.ScrollToBottomListener {

  final GoodStickerView goodStickerView;

  GoodStickerScrollListener(GoodStickerView goodStickerView) {
    this.goodStickerView = goodStickerView;
  }

  @Override
  public void onScrollToBottom() {
    // There is no null check, so the callback must be set before scrolling.
    this.goodStickerView.getMCallback().onCollectChanged();
  }
}
