/*
 * Lets the grid in CollectStickerView ask the installed adapter how many spans a position takes.
 * StickerAdapter and CollectStickerAdapter each answer for themselves, and any other adapter, or
 * none, gives 1.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class StickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CollectStickerView collectView;

    StickerSpanSizeLookup(CollectStickerView collectView) {
        this.collectView = collectView;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = collectView.mRecyclerView.getAdapter();
        if (adapter instanceof StickerAdapter) {
            return ((StickerAdapter) adapter).getSpanSize(position);
        } else if (adapter instanceof CollectStickerAdapter) {
            return ((CollectStickerAdapter) adapter).getSpanSize(position);
        }
        return 1;
    }
}
