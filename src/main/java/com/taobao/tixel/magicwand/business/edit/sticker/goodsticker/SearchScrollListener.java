/*
 * When the search results reach the bottom, tells the search list's callback to load more through
 * onCollectChanged.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import com.taobao.tixel.magicwand.common.view.widget.XRecyclerView;

import kotlin.Metadata;

@Metadata
public final class SearchScrollListener implements XRecyclerView.ScrollToBottomListener {

  final GoodStickerSearchView.SearchRecyclerView searchRecyclerView;

  SearchScrollListener(GoodStickerSearchView.SearchRecyclerView searchRecyclerView) {
    this.searchRecyclerView = searchRecyclerView;
  }

  @Override
  public void onScrollToBottom() {
    // The callback is not null-checked here.
    this.searchRecyclerView.getCallback().onCollectChanged();
  }
}
