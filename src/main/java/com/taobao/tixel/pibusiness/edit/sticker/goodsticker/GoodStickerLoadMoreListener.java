/*
 * When the search results list scrolls to its bottom, calls onRefresh on that list's callback, so
 * reaching the end of the list triggers a refresh request.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import com.taobao.tixel.piuikit.widget.XRecyclerView;

public final class GoodStickerLoadMoreListener implements XRecyclerView.ScrollPositionListener {

    final GoodStickerSearchView.SearchRecyclerView searchRecyclerView;

    GoodStickerLoadMoreListener(GoodStickerSearchView.SearchRecyclerView searchRecyclerView) {
        this.searchRecyclerView = searchRecyclerView;
    }

    @Override
    public void onScrollToBottom() {
        this.searchRecyclerView.getCallback().onRefresh();
    }
}
