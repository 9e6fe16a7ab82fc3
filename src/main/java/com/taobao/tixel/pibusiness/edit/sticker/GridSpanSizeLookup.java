/*
 * Gives each grid cell its column span by asking the sticker list's current adapter, so spans
 * follow whatever the StickerAdapter decides for that position; any other adapter, or none, gets
 * one span per item.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final StickerView stickerView;
    GridSpanSizeLookup(StickerView stickerView) { this.stickerView = stickerView;}

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = this.stickerView.mRecyclerView.getAdapter();
        if(adapter instanceof StickerAdapter) {
            return ((StickerAdapter) adapter).getSpanSize(position);
        }
        return 1;
    }
}
