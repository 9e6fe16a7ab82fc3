/*
 * When the good sticker list scrolls to its bottom, calls onRefresh on the view's callback, the
 * same trigger the search list uses.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import com.taobao.tixel.piuikit.widget.XRecyclerView;

public final class GoodStickerViewLoadMoreListener implements XRecyclerView.ScrollPositionListener {

    final GoodStickerView goodStickerView;

    GoodStickerViewLoadMoreListener(GoodStickerView goodStickerView) {
        this.goodStickerView = goodStickerView;
    }

    @Override
    public void onScrollToBottom() {
        this.goodStickerView.getMCallback().onRefresh();
    }
}
