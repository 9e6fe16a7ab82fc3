/*
 * Supplies grid span widths for the collect sticker list by asking whichever adapter is attached
 * to the collect view's RecyclerView at the moment of each call.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class CollectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final CollectStickerView collectView;

    CollectSpanSizeLookup(CollectStickerView collectView) {
        this.collectView = collectView;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter is read on every call rather than cached, so spans follow an adapter swap.
        RecyclerView.Adapter adapter = collectView.mRecyclerView.getAdapter();
        if (adapter instanceof StickerAdapter) {
            return ((StickerAdapter) adapter).getSpanSize(position);
        }
        if (adapter instanceof CollectStickerAdapter) {
            return ((CollectStickerAdapter) adapter).getSpanSize(position);
        }
        // Any other adapter type, or no adapter at all, gives each position one span.
        return 1;
    }
}
